/*
 * Stateless helpers: whitespace checks over any CharSequence, parsing of ISO-8601 UTC timestamps
 * into epoch seconds, and building a user agent string from package info, build constants and
 * screen size.
 */
package com.quatador.doubleplay.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import com.yahoo.mobile.client.share.crashmanager.YCrashSeverity

object CommonUtils {
    /**
     * Returns {@code true} if the string is null, or consists only of whitespace. This method should
     * be cheaper than {@code string == null || string.trim().isEmpty()} since it avoids string
     * allocation.
     */
    fun isBlank(str: CharSequence?): Boolean {
        val length = str?.length ?: 0
        // Null and empty input both count as blank.
        if (str == null || str.length == 0 || length == 0) return true
        for (i in 0 until length) {
            // Character.isWhitespace covers spaces, tabs and line breaks but not the non-breaking
            // space, so a string made only of those is not blank.
            if (!Character.isWhitespace(str[i])) {
                return false
            }
        }
        return true
    }

    /**
     * Returns {@code true} if a string has text; i.e., not {@linkplain #isBlank blank}.
     */
    fun isNotBlank(cs: CharSequence): Boolean {
        return !isBlank(cs)
    }

    fun parseIsoTimestamp(strDate : String) : Long {
        try {
            val dateFormat : SimpleDateFormat
            // Before API 24 the X pattern letter is not available, so this branch matches a
            // literal Z and sets the zone to UTC by hand; input with any other offset fails to
            // parse and returns 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Any dot in the string selects the pattern with milliseconds.
                dateFormat = if (strDate.contains(".")) {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                }
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            } else {
                dateFormat = if (strDate.contains(".")) {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.getDefault())
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault())
                }
            }

            val parsedDate = dateFormat.parse(strDate)
            // Milliseconds are divided down to whole seconds with truncation, so 1500 ms gives 1.
            return (parsedDate.time/1000)
        } catch (e: Exception){
            // Any parse failure is logged and the method then returns 0.
            YCrashManager.logException(e, YCrashSeverity.ERROR)
        }
        return 0L
    }

    fun buildUserAgent(context: Context): String {
        var appId = ""
        var appVersionName = ""

        val metrics = context.resources.displayMetrics
        val orientation = context.resources.configuration.orientation
        var width: Int
        var height: Int
        // Example: a 1080x1920 panel reports widthPixels 1080 in portrait, giving width 1920 and
        // height 1080; in landscape widthPixels is 1920 and heightPixels 1080, giving the same
        // pair. Because height is printed first, both orientations yield 1080X1920.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = metrics.widthPixels
            height = metrics.heightPixels
        } else {
            width = metrics.heightPixels
            height = metrics.widthPixels
        }

        // If the package cannot be found, the app id and version stay empty and the string starts
        // with a slash.
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            appId = packageInfo.packageName
            appVersionName = packageInfo.versionName ?: ""
        } catch (ignored: PackageManager.NameNotFoundException) {
        }

        // The format string ends with a trailing space.
        return String.format("%s/%s (%s U; Android %s; %s Build/%s; %s %s) %dX%d ",
                appId,
                appVersionName,
                System.getProperty("os.name", "Linux"),
                Build.VERSION.RELEASE,
                Build.ID,
                Build.BRAND,
                Build.MANUFACTURER,
                Build.MODEL,
                height,
                width)
    }
}
