/*
 * Opens an article URL from an ArticleRequest. An empty URL, or one that fails the web-URL
 * pattern, goes straight to a plain ACTION_VIEW intent; a valid one goes to a browser that
 * supports Custom Tabs. The chosen browser package is stored in CustomTabsHelper.selectedPackage,
 * and while that field is non-null, later calls skip the package scan. If no package is chosen or
 * the tab launch throws, the URL is sent to the activity that resolves an https view intent. Small
 * helpers map content types to labels and shorten display text.
 */
package com.quatador.doubleplay.article.actions

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import androidx.browser.customtabs.CustomTabsIntent
import com.quatador.doubleplay.article.interfaces.ArticleRequest
import com.quatador.doubleplay.article.widgets.CustomTabsHelper

object ArticleOpener {

    internal fun open(context: Context, articleArguments: ArticleRequest) {
        // The !! throws if the request carries no URL, so callers must always set one.
        val url = articleArguments.url!!

        // Empty or pattern-failing input bypasses Custom Tabs entirely, and a failed launch here
        // is swallowed, so nothing opens and no error is reported.
        if (TextUtils.isEmpty(url) || !isValidUrl(url)) {
            val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                context.startActivity(viewIntent)
            } catch (ex: Exception) {
                // Failed to display specified resolver activity
            }

            return
        }

        // Pick a browser package that supports Custom Tabs, once
        if (CustomTabsHelper.selectedPackage == null) {
            val packageManager = context.getPackageManager()
            // This placeholder web URL is only used to discover which apps handle http links; it
            // is never opened.
            val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
            val defaultViewHandlerInfo = packageManager.resolveActivity(activityIntent, 0)
            var defaultViewHandlerPackageName: String? = null
            if (defaultViewHandlerInfo != null) {
                defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
            }

            // A web handler counts as a candidate only if the same package also resolves the
            // Custom Tabs service action.
            val resolvedActivityList = packageManager.queryIntentActivities(activityIntent, 0)
            val packagesSupportingCustomTabs = ArrayList<String>()
            for (info in resolvedActivityList) {
                val serviceIntent = Intent()
                serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
                serviceIntent.setPackage(info.activityInfo.packageName)
                if (packageManager.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName)
                }
            }

            // Candidates are preferred in this order: a lone candidate, then the default web
            // handler when it passes the isDefaultHandler check, then the listed Chrome packages
            // in turn. If none match, the field stays null and the scan repeats on the next call.
            if (packagesSupportingCustomTabs.isEmpty()) {
                CustomTabsHelper.selectedPackage = null
            } else if (packagesSupportingCustomTabs.size == 1) {
                CustomTabsHelper.selectedPackage = packagesSupportingCustomTabs[0]
            } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && !CustomTabsHelper.isDefaultHandler(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)
            ) {
                CustomTabsHelper.selectedPackage = defaultViewHandlerPackageName
            } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                CustomTabsHelper.selectedPackage = "com.android.chrome"
            } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                CustomTabsHelper.selectedPackage = "com.chrome.beta"
            } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                CustomTabsHelper.selectedPackage = "com.chrome.dev"
            } else {
                val LOCAL_PACKAGE = "com.google.android.apps.chrome"
                if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
                    CustomTabsHelper.selectedPackage = LOCAL_PACKAGE
                }
            }
        }
        CustomTabsHelper.selectedPackage?.run {
            CustomTabsIntent.Builder().addDefaultShareMenuItem()
                .setShowTitle(true).build().apply {
                    intent.setPackage(this@run)

                    // The referrer extra identifies this app as the source of the link, and is
                    // added only on API 22 and above.
                    if (Build.VERSION.SDK_INT >= 22) {
                        intent.putExtra(
                            Intent.EXTRA_REFERRER,
                            Uri.parse("android-app://" + context.getPackageName())
                        )
                    }
                    // Any throwable from launchUrl, such as no matching activity in the selected
                    // package, falls back to the default browser path.
                    try {
                        launchUrl(context, Uri.parse(url))
                    } catch (throwable: Throwable) {
                        openInDefaultBrowser(context, url)
                    }
                }
        } ?: run {
            openInDefaultBrowser(context, url)
        }


    }

    /**
     * Any type not listed maps to "custom"; for example, "story", "slideshow" and "cavideo" all
     * map to "content".
     */
    fun getContentTypeLabel(itemContentType: String): String {
        return when (itemContentType) {
            "smAd" -> "sm_ad"
            "story", "slideshow", "cavideo" -> "content"
            "streamAd" -> "ad"
            else -> "custom"
        }
    }

    private fun isValidUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        } else {
            try {
                val urlPattern = Patterns.WEB_URL
                // Patterns.WEB_URL must match the whole string, so a URL with leading or trailing
                // spaces is rejected.
                return urlPattern.matcher(url!!).matches()
            } catch (throwable: Throwable) {
                Log.e("ContentUtils", "Url is not valid.", throwable)
                return false
            }
        }
    }

    /**
     * For example, truncate("abcdefgh", 5) keeps "abcd" and returns "abcd...", while text of
     * length 5 or less, or null, is returned unchanged.
     */
    fun truncate(s: String?, size: Int): String? {
        var displayText = s
        if (displayText != null) {
            // A string longer than size becomes its first size - 1 chars plus "...", size + 2 in all.
            if (displayText.length > size) {
                displayText = displayText.substring(0, size - 1)
                displayText += "..."
            }
        }
        return displayText
    }

    private fun openInDefaultBrowser(context: Context, url: String) {
        val defaultBrowserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(url))

        // Resolving a bare https URI finds the activity that handles web links by default, and the
        // article intent is then pinned to that exact component.
        val httpIntent = Intent("android.intent.action.VIEW", Uri.parse("https://"))

        val resolveInfo = context.packageManager.resolveActivity(httpIntent, PackageManager.MATCH_DEFAULT_ONLY)

        // If no activity resolves, nothing is launched and the call returns silently.
        if (resolveInfo != null) {
            val activityInfo = resolveInfo.activityInfo
            defaultBrowserIntent.setComponent(
                ComponentName(
                    activityInfo.applicationInfo.packageName,
                    activityInfo.name
                )
            )
            try {
                context.startActivity(defaultBrowserIntent)
            } catch (ignore: Exception) {
                //fail silently.
            }

        }
    }
}
