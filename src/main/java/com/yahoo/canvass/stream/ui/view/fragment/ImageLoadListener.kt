package com.yahoo.canvass.stream.ui.view.fragment

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.yahoo.canvass.R

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class ImageLoadListener(val streamFragment: StreamFragment) : RequestListener<Drawable> {
    /**
     * Returning false lets Glide go on with its normal failure handling for the target.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        streamFragment.clearSelectedGif()
        streamFragment.showSnackbar(R.string.canvass_error, true)
        return false
    }

    /**
     * The preview opens only if a GIF is still selected. If the selection was cleared during
     * loading, the GIF and its preview are dropped instead.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        if (streamFragment.selectedGif != null) {
            streamFragment.showImagePreview()
        } else {
            streamFragment.clearSelectedGif()
        }
        return false
    }
}
