package com.quatador.doubleplay.ui.common.extensions

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.e.f_2
import com.bumptech.glide.e_2
import com.bumptech.glide.load.b.j
import com.bumptech.glide.load.d.a.g_2
import com.bumptech.glide.load.d.a.u

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean): View {
    return LayoutInflater.from(context).inflate(layoutId, this, false)
}


/**
 * Extension function to load an image from the given URL using Glide library.
 */
fun ImageView.loadImg(imageUrl: String, diskCacheStrategy: j = j.c, animate: Boolean = true, roundingRadiusPx: Int = 0, target: com.bumptech.glide.e.a.j<Drawable>? = null) {
    // The rounding transform is added only for a positive radius, so zero or negative values load
    // the image without rounding.
    var requestOption = f_2().a(diskCacheStrategy)
    if (roundingRadiusPx > 0) {
        requestOption = requestOption.a(g_2(), u(roundingRadiusPx))
    }
    // An empty URL starts no load at all, and the view or target keeps whatever it showed before.
    if (!TextUtils.isEmpty(imageUrl)) {
        val requestBuilder = e_2.b(context)
                .a(imageUrl)
                .a(requestOption)
                .b(animate)

        // Without a custom target the image goes straight into this view.
        if (target == null) {
            requestBuilder.a(this)
        } else {
            requestBuilder.a(target)
        }
    }
}

fun ImageView.clear() {
    try {
        val activity = this.context as? Activity
        // Only a live Activity context is used, and any other context does nothing. Any exception
        // is logged and swallowed, so clearing never crashes the caller.
        if (activity != null && activity.isDestroyed.not()) {
            e_2.a(activity).a(this)
        }
    } catch (e: Exception) {
        Log.e("+++", "Exception ImageView.clear() $e")
    }
}
