/*
 * Wraps a Glide RequestManager to load images into an ImageView, either from a URL as a drawable
 * or bitmap, or from a drawable resource as an animated GIF. Each load method does nothing when
 * the view is null. Otherwise it builds a request, adds the optional RequestOptions and listener,
 * and starts it with into(view), which binds the request to that view. showMock paints a solid
 * colour and signals the listener directly, without any request.
 */
package com.yahoo.canvass.stream.utils.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.yahoo.canvass.R

class GlideImageLoader(private val requestManager: RequestManager) {

    /**
     * Glide.with(context) picks a RequestManager scoped to that context.
     */
    constructor(context: Context) : this(Glide.with(context))

    fun loadUrl(
        url: String?,
        view: ImageView?,
        requestOptions: RequestOptions? = null,
        listener: RequestListener<Drawable>? = null
    ) {
        view?.apply {
            if ("api".equals("Mock", ignoreCase = true)) {
                showMock(this, listener)
                return
            }

            // load(url) yields a Drawable request, which matches the RequestListener<Drawable>
            // type.
            val requestBuilder = requestManager.load(url)
            requestOptions?.apply {
                requestBuilder.apply(this)
            }
            listener?.apply {
                requestBuilder.listener(this)
            }

            // into cancels any earlier request on this view before it starts, so reusing the view
            // for another call drops the previous load.
            requestBuilder.into(this)
        }
    }

    private fun loadBitmap(
        url: String?,
        view: ImageView?,
        requestOptions: RequestOptions? = null,
        listener: RequestListener<Bitmap>? = null
    ) {
        view?.apply {
            if ("api".equals("Mock", ignoreCase = true)) {
                showMock(this, listener)
                return
            }
            // asBitmap decodes to a Bitmap, so the listener is typed for Bitmap and animated
            // sources show only a still frame.
            val requestBuilder = requestManager.asBitmap().load(url)
            requestOptions?.apply {
                requestBuilder.apply(this)
            }
            listener?.apply {
                requestBuilder.listener(this)
            }

            requestBuilder.into(this)
        }
    }

    fun loadResource(
        @DrawableRes resourceId: Int?,
        view: ImageView?,
        requestOptions: RequestOptions? = null,
        listener: RequestListener<GifDrawable>? = null
    ) {
        view?.apply {
            if ("api".equals("Mock", ignoreCase = true)) {
                showMock(this, listener)
                return
            }
            // asGif fails the load when the resource is not a GIF, and the listener type follows
            // GifDrawable.
            val requestBuilder = requestManager.asGif().load(resourceId)
            requestOptions?.apply {
                requestBuilder.apply(this)
            }
            listener?.apply {
                requestBuilder.listener(this)
            }

            requestBuilder.into(this)
        }
    }

    // Paints a plain placeholder instead of loading and reports it as a ready resource.
    private fun <T> showMock(view: ImageView, listener: RequestListener<T>?) {
        val color = ContextCompat.getColor(view.context, R.color.canvass_text_color)
        // Clearing the drawable lets the background colour show through.
        view.setImageResource(0)
        view.setBackgroundColor(color)
        listener?.apply {
            // The model, target and data source are passed as null, with isFirstResource true, so
            // a listener that reads them must handle nulls.
            onResourceReady(null, null, null, null, true)
        }
    }
}
