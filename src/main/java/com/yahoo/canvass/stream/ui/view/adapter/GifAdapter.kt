/*
 * Binds Gif entries held by a BaseListAdapter into thumbnail rows for a GIF picker. Each row shows
 * the image of the Gif's first wrapper, sized to half the display width with its aspect ratio
 * kept, and loaded through GlideImageLoader with a default placeholder. Holders are built with the
 * GifListView passed in, and each thumbnail gets a GifViewHolder.ClickListener for its Gif.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.yahoo.android.adapter.BaseListAdapter
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.gif.Gif
import com.yahoo.canvass.stream.data.entity.gif.GifWrapper
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.ui.view.actions.GifListView
import com.yahoo.canvass.stream.ui.view.holder.GifViewHolder
import com.yahoo.canvass.stream.utils.ImageUtils2
import com.yahoo.canvass.stream.utils.LayoutUtils
import com.yahoo.canvass.stream.utils.PlaceholderDrawables
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader

internal class GifAdapter(private val gifSelectedListener: GifListView) :
        BaseListAdapter<Gif, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val gifHolder: GifViewHolder = holder as GifViewHolder
        // this[i] may give null; the row is then left unbound.
        val gif = this[i]
        var gifWrapper: GifWrapper? = null
        var gifImages: ImageMessageDetailsImage? = null
        var caption = ""
        var imageUrl: String? = ""
        gif?.let {
            it.gifs?.let { wrappers ->
                if (wrappers.isNotEmpty()) {
                    // Only the first wrapper is used; an empty list leaves gifWrapper null.
                    gifWrapper = wrappers[0]
                }
                gifWrapper?.let {
                    gifImages = it.gifImages
                    // A missing caption becomes an empty string inside the content description.
                    caption = it.caption ?: ""
                }
                // Requires a first wrapper with gifImages; otherwise nothing is bound
                // for this row.
                gifImages?.let {
                    val dimensions = ImageUtils2.getImageResolution(it)
                    imageUrl = it.url
                    val imageView: ImageView = gifHolder.containerView.findViewById(R.id.gif_thumbnail)
                    // A null or empty url skips sizing, loading and the click listener.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        val imageWidth = dimensions.width
                        val imageHeight = dimensions.height
                        // With an image width of 0 there is no ratio to scale by, so the view
                        // keeps its current size.
                        if (imageWidth != 0) {
                            val displayWidth = gifHolder.layoutUtils.getDisplayMetrics(gifHolder.context).widthPixels / 2
                            val width = Math.round(displayWidth.toFloat())
                            // Height scales by the same factor as width. For example, on a
                            // 1080px-wide display the width is 540, and a 480x270 image gets 270 *
                            // (540 / 480) = 303.75, which rounds to 304.
                            val height = Math.round(imageHeight * (width.toFloat() / imageWidth))
                            LayoutUtils.setViewSize(imageView, width, height)
                        }
                        val requestOptions = RequestOptions()
                        val thumbnailDrawable = PlaceholderDrawables.getDefaultBackground(gifHolder.context)
                        val options = requestOptions.placeholder(thumbnailDrawable)
                        val glideImageLoader = GlideImageLoader(gifHolder.context)
                        // imageUrl was checked non-empty above, so the !! holds.
                        glideImageLoader.loadUrl(imageUrl!!, imageView, options, null)
                        imageView.contentDescription = gifHolder.context.resources.getString(R.string.canvass_gif_image, caption)
                        imageView.setOnClickListener(GifViewHolder.ClickListener(gifHolder, gif))
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.canvass_gif_select_view, parent,
                false)
        return GifViewHolder(parent.context, view, gifSelectedListener)
    }
}
