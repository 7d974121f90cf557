/*
 * Provides a fade-in helper for views and the handler for a tapped link inside a message. The
 * handler first sends an analytics event whose name and parameters depend on the configured
 * screen, then opens the link with an ACTION_VIEW intent. The event is sent only when a screen
 * name is set, and the intent is started only when a context is given, so either step can run
 * without the other.
 */
package com.yahoo.canvass.stream.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.quatador.mobile.analytics.AnalyticsConstants
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.net.MalformedURLException
import java.net.URL

object LinkUtils {

    @JvmStatic
    fun fadeIn(view: View?) {
        view?.let {
            // Alpha is reset to 0 before the view becomes visible, so it never shows at full
            // opacity before the animation starts.
            it.alpha = 0f
            it.visibility = View.VISIBLE
            // setListener(null) clears any listener left from an earlier animation on this view;
            // the duration set on the same animator is the platform's medium animation time.
            it.animate()
                .alpha(1f)
                .setListener(null).duration = it.context.resources
                .getInteger(android.R.integer.config_mediumAnimTime).toLong()
        }
    }

    @JvmStatic
    fun trackLinkTap(message: Message, linkCaption: String, position: Int, linkUrlString: String, context: Context?) {
        val algoName = MessageUtils.getScoreAlgorithm(message)

        // With no screen name set, no event is sent; USER_HISTORY uses comment parameters and its
        // own event name, and every other screen uses section parameters.
        CanvassConfig.screenName?.let { screenName ->
            when (screenName) {
                ScreenName.USER_HISTORY -> {
                    // An empty caption falls back to "link" in the built parameters, but the
                    // "link" entry added below stores the caption exactly as given, even when
                    // empty.
                    val map = Analytics.addMessageParams(
                        message,
                        Analytics.buildCommentParams(
                            algoName,
                            0,
                            "cmmt_link",
                            if (!TextUtils.isEmpty(linkCaption)) linkCaption else "link"),
                        position)
                    // A malformed URL only leaves out the tar and tar_uri entries (the URL's host
                    // and path); the event is still sent.
                    try {
                        val url = URL(linkUrlString)
                        map["tar"] = url.host
                        map["tar_uri"] = url.path
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    }
                    map["link"] = linkCaption

                    Analytics.trackEvent("canvass_user_history_link_tap", true, AnalyticsConstants.EventTrigger.TAP, map)
                }

                else -> {
                    val map = Analytics.addMessageParams(
                        message,
                        Analytics.buildSectionParams(
                            0,
                            algoName,
                            "cmmt_link",
                            if (!TextUtils.isEmpty(linkCaption)) linkCaption else "link"),
                        position)
                    try {
                        val url = URL(linkUrlString)
                        map["tar"] = url.host
                        map["tar_uri"] = url.path
                    } catch (e: MalformedURLException) {
                        e.printStackTrace()
                    }
                    map["link"] = linkCaption

                    Analytics.trackEvent("canvass_stream_link_tap", true, AnalyticsConstants.EventTrigger.TAP, map)
                }
            }
        }

        context?.let { c ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(linkUrlString)
            // If no app can handle the URI, the exception is logged and the tap does nothing more.
            try {
                c.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                YCrashManager.logHandledException(e)
            }
        }
    }
}
