package com.quatador.doubleplay.ui.common.util

import android.content.res.AssetManager
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import java.io.IOException
import java.util.regex.Pattern

/**
 * Set of helper functions to load assets and format html string presented inside of webview
 */

object AssetHtmlHelper {
    private val TAG = AssetHtmlHelper::class.java.simpleName

    //these regex looks for common image tags or elements that might appear with them
    private val FIGURE_IMG_PATTERN: Pattern = Pattern.compile("(<figure[^>]*?>)?(\\s*?)(<img .*?/>|<img .*?>.*?</img>|<img .*?>|(<br/>){4,}:?)(\\s*?)(<figcaption>.*</figcaption>)?(\\s*?)(</figure>)",
            Pattern.DOTALL)
    private val IMG_PATTERN: Pattern = Pattern.compile("<img .*?/>|<img .*?>.*?</img>|<img .*?>|(<br/>){4,}")

    fun loadAssetResponse(url: String, assetManager: AssetManager): WebResourceResponse? {
        // Urls pointing into android_asset/ are loaded from the app's assets.
        // We assume assets have same path as url so it will be easy to find the asset
        val assetName = url.indexOf("android_asset/").let {
            // A marker that is not found gives -1, so no asset name is produced.
            if (it > 0) url.substring(it) else null
        }
        val fileName = assetName?.let {
            // Drops the leading "android_asset/", so ".../android_asset/css/a.css" opens
            // "css/a.css".
            if (assetName.isNotEmpty()) assetName.substring(assetName.indexOf("/") + 1) else null
        }
        if (fileName.isNullOrEmpty()) {
            return null
        }
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(url)
        // Only these extensions are served, and any other extension returns null so the WebView
        // loads the URL itself.
        val resourceType: String? = when (fileExtension) {
            "js" -> "text/javascript"
            "css" -> "text/css"
            "ttf" -> "application/x-font-ttf"
            else -> null
        }

        var response: WebResourceResponse? = null
        if (!resourceType.isNullOrEmpty()) {
            try {
                response = WebResourceResponse(resourceType,
                        "UTF-8",
                        assetManager.open(fileName))
            } catch (e: IOException) {
                // A missing or unreadable asset is logged and leaves the response null.
                Log.e(TAG, String.format("Unable to load resource %s: %s.", fileName, e.message))
            }
        }
        return response
    }

    fun buildHtmlDocument(content: String, cssPath: String): String {
        val cssText = String.format("<link rel='stylesheet' type='%s' href='%s' />", "text/css", cssPath)
        val scriptText = String.format("<script type='%s' src='%s' async></script>", "text/javascript", "android_asset/dp_article-script.js")
        // The policy makes the WebView request http subresources over https.
        return "<html><head><meta http-equiv='Content-Security-Policy' content='upgrade-insecure-requests'>$cssText$scriptText</head><body>${stripImageTags(content)}</body></html>"
    }

    // Parse at most first 1000 characters of html and strip the image tags.
    private fun stripImageTags(content: String): String {
        // Only the first 1000 characters are scanned, so an image tag that crosses that boundary
        // is kept.
        val maxDigCharsIndex = Math.min(1000, content.length)
        val digChars = content.substring(0, maxDigCharsIndex)
        // The figure pattern runs first so a wrapped image is removed with its figure and caption;
        // each pattern removes at most one match.
        var beforeContentWithoutImages = FIGURE_IMG_PATTERN.matcher(digChars).replaceFirst("")
        beforeContentWithoutImages = IMG_PATTERN.matcher(beforeContentWithoutImages).replaceFirst("")
        return beforeContentWithoutImages + content.substring(maxDigCharsIndex)
    }
}
