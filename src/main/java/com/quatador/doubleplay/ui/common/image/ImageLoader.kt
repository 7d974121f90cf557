package com.quatador.doubleplay.ui.common.image

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.quatador.doubleplay.ui.common.extensions.clear as clearImage
import com.quatador.doubleplay.ui.common.extensions.loadImg as load

/**
 * The image calls of the stream and article views, in the two forms they are written in: on the
 * view (url, cache strategy, corner radius, target) and with the view first. Both load through
 * the ImageView extensions; a null strategy keeps the default, DATA.
 */
fun ImageView.loadImg(url: String?, diskCacheStrategy: DiskCacheStrategy? = null, cornerRadius: Int = 0,
                      target: Target<Drawable>? = null) {
    load(url.orEmpty(), diskCacheStrategy ?: DiskCacheStrategy.DATA, true, cornerRadius, target)
}

fun loadImg(imageView: ImageView, url: String?, diskCacheStrategy: DiskCacheStrategy?, animate: Boolean = true,
            roundingRadius: Int = 0, target: Target<Drawable>? = null) {
    imageView.load(url.orEmpty(), diskCacheStrategy ?: DiskCacheStrategy.DATA, animate, roundingRadius, target)
}

fun ImageView.clear() = clearImage()

@JvmName("clearView")
fun clear(imageView: ImageView) = imageView.clearImage()
