/*
 * Glide callback for a row's image load that reveals the image attribution through the holder it
 * was created for, but only once an animated GIF is ready.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class ImageLoadListener(var holder: ImageMessageViewHolder) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide go on with its normal handling, so the error drawable is
        // still applied.
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        // Attribution appears only when the row picked a GIF and Glide actually produced an
        // animated GifDrawable, and it relies on bind having set imageDetail before it started
        // this load.
        if (holder.mimeType == "image/gif"
            && resource is GifDrawable) {
            val imageDetail = holder.imageDetail!!
            holder.showAttribution(imageDetail)
        }
        // Returning false leaves setting the resource on the target to Glide.
        return false
    }
}
