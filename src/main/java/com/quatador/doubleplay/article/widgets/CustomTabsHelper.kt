package com.quatador.doubleplay.article.widgets

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/**
 * Remembers the browser package chosen for Custom Tabs, and tells whether a link intent has a
 * specialized handler (an app that claims the link's host and path) beside the browsers.
 */
object CustomTabsHelper {

    @JvmStatic
    var selectedPackage: String? = null

    @JvmStatic
    fun isDefaultHandler(context: Context, intent: Intent): Boolean {
        return context.packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            .any { info ->
                val filter = info.filter
                filter != null && filter.countDataAuthorities() > 0 && filter.countDataPaths() > 0
            }
    }
}
