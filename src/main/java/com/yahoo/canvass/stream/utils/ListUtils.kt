/*
 * Checks network connectivity through the system ConnectivityManager; isNetworkAvailable is the
 * same check under a second name.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device can reach the comments service right now.
 */
object ListUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context?): Boolean {
        // A null context, or no connectivity service, counts as offline.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // No active network (null info) also gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isConnected(context)
}
