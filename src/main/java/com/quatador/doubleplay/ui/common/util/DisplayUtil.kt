/*
 * Screen helpers for the system status bar height, an API-level check and display metrics cached
 * in this singleton.
 */
package com.quatador.doubleplay.ui.common.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

object DisplayUtil {
    private var metrics: DisplayMetrics? = null

    fun getStatusBarHeight(res: Resources): Int {
        val result = 0
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimension is not found, so the height falls back to 0.
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun isKitKatOrLater(activity: Activity?): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    fun getDisplayMetrics(context: Context): DisplayMetrics {
        // Metrics are read from the first context passed, and that same object is returned on
        // every later call.
        if (metrics == null) {
            metrics = context.resources.displayMetrics
        }
        return metrics!!
    }
}
