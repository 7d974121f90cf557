package com.quatador.flamingo.util.glide

import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

open class ImageView : android.widget.ImageView {

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    fun loadImage(url: String) {
        when {
            // A blank URL clears the current image instead of starting a request.
            url.isBlank() -> setImageDrawable(null)
            else -> GlideUtils.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
        }
    }

    fun loadImageWithPlaceholder(url: String?, resourceId: Int) {
        // The URL may be null, and resourceId is set only as the error drawable, so nothing stands
        // in while the load runs.
        GlideUtils.with(context).load(url).error(resourceId).diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
    }

    fun loadImageWithFade(url: String) {
        // Unlike loadImage, a blank URL leaves whatever image is already shown.
        if (url.isBlank()) {
            return
        }
        GlideUtils.with(context).load(url).apply(RequestOptions.centerCropTransform())
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(this)
    }

    fun loadImageWithFadeAndPlaceholder(url: String, placeholderId: Int) {
        // One resource serves as the placeholder, error and fallback image, and the result is
        // center-cropped.
        GlideUtils.with(context).load(url)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(placeholderId).placeholder(placeholderId).fallback(placeholderId))
            .apply(RequestOptions.centerCropTransform())
            .into(this)
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
    }
}
