/*
 * View helpers that inflate a layout into a ViewGroup and start or cancel Glide image requests on
 * an ImageView. loadImg builds one set of request options and sends the result either into the
 * view itself or into a target the caller supplies. clear cancels a view's request only while its
 * Activity is still alive.
 */
package com.quatador.doubleplay.ui.common.extensions

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}


/**
 * Extension function to load an image from the given URL using Glide library.
 */
fun ImageView.loadImg(imageUrl: String, diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA, animate: Boolean = true, roundingRadiusPx: Int = 0, target: Target<Drawable>? = null) {
    var requestOption = RequestOptions().diskCacheStrategy(diskCacheStrategy)
    // A radius of 0 or less skips the transform. Otherwise the image is center-cropped first, so
    // the corners are rounded on the cropped frame.
    if (roundingRadiusPx > 0) {
        requestOption = requestOption.transform(CenterCrop(), RoundedCorners(roundingRadiusPx))
    }
    // An empty URL starts no request and leaves whatever the view already shows.
    if (!TextUtils.isEmpty(imageUrl)) {
        val requestBuilder = Glide.with(context)
                .load(imageUrl)
                .apply(requestOption)
                .useAnimationPool(animate)

        // With a custom target, Glide delivers the drawable there and does not set it on this
        // view.
        if (target == null) {
            requestBuilder.into(this)
        } else {
            requestBuilder.into(target)
        }
    }
}

fun ImageView.clear() {
    try {
        val activity = this.context as? Activity
        // Glide.with throws for a destroyed Activity, so that case is skipped. A context that is
        // not an Activity also clears nothing.
        if (activity != null && activity.isDestroyed.not()) {
            Glide.with(activity).clear(this)
        }
    } catch (e: Exception) {
        Log.e("+++", "Exception ImageView.clear() $e")
    }
}
