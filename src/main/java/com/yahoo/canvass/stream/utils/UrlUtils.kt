/*
 * Checks and encodes URL strings: a host check, UTF-8 form encoding and a web-URL pattern match.
 * The checks return false instead of throwing, and failures in parsing or encoding are logged as
 * handled exceptions.
 */
package com.yahoo.canvass.stream.utils

import android.util.Patterns
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder

object UrlUtils {

    @JvmStatic
    fun isSupportedHost(url: String): Boolean {
        try {
            val host = URL(url).host
            var isValid = true
            val i: Int = host.indexOf('.')
            if (host.contains("www")) {
                // a "www" host needs at least two dots and must not end in ".co"
                val hasAtLeastTwoDots = host.length - host.replace(".", "").length >= 2
                isValid = hasAtLeastTwoDots && !host.substring(i).endsWith(".co", true)
            }
            // Requires a dot in the host and rejects any host whose part from the first dot ends
            // in ".co", so "a.b.co" fails while "a.b.com" passes.
            return isValid && i != -1 && !host.substring(i).endsWith(".co", true)
        } catch (e: Throwable) {
            YCrashManager.logHandledException(e)
        }
        return false
    }

    @JvmStatic
    fun urlEncode(str: String): String {
        try {
            if (!str.isBlank()) {
                return URLEncoder.encode(str, "UTF-8")
            }
        } catch (e: UnsupportedEncodingException) {
            YCrashManager.logHandledException(e)
        }

        // Blank input, or input whose encoding failed, is returned unchanged.
        return str
    }

    @JvmStatic
    fun isWebUrl(url: String): Boolean {
        if (url.isBlank()) {
            return false
        }
        return Patterns.WEB_URL.matcher(url).matches()
    }
}
