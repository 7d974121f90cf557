/*
 * Builds and sends article analytics events through SnoopyTracker. Each public track method builds
 * a mutable map seeded with the sdk name and the caller's non-null extras, adds its own section,
 * item and element keys, and passes the map through sendEvent or straight to dispatchEvent.
 * dispatchEvent drops everything while tracking is disabled and otherwise wraps the map in an
 * ApiEvent with space id, sdk name and interaction flag. The state lives in the object, so
 * setEnabled affects every later call.
 */
package com.quatador.doubleplay.article.tracking

import android.util.Log
import com.quatador.mobile.analytics.AnalyticsConstants.InteractionParams
import com.quatador.mobile.snoopy.event.ApiEvent
import com.quatador.mobile.analytics.AnalyticsConstants
import com.quatador.mobile.analytics.SnoopyTracker
import java.net.MalformedURLException
import java.net.URL

object ArticleTrackingUtils {

    /**
     * Sent as the space id on every event; holds the parsed partner id, or 0 when parsing fails.
     */
    private var sessionId: Long = 0
    /**
     * Starts true, so events are sent before setEnabled is ever called.
     */
    private var enabled = true

    /**
     * Enables or disables event tracking and reloads the partner id.
     * @param enabled - flag to control tracking
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Reset before parsing so that a failed parse leaves 0 rather than the previous id.
        sessionId = 0
        try {
            sessionId = java.lang.Long.parseLong(SnoopyTracker.getPartnerId() ?: "")
        } catch (exception: NumberFormatException) {
            // The partner id is null or not a number; it stays 0
        }

    }

    fun trackCommentClick(itemUuid: String, additionalParams: Map<String, Any?>?) {
        val params = buildParamsWithSdkName(additionalParams)
        params["sec"] = "articlebody"
        // Tap events carry the item as g, while scroll and contextual events use pstaid.
        params["g"] = itemUuid
        params["elm"] = "commentbubble"
        sendEvent(ArticleEvent.ARTICLE_COMMENT_CLICK, AnalyticsConstants.EventTrigger.TAP, params)
    }

    fun trackContentScroll(itemUuid: String, additionalParams: Map<String, Any?>?) {
        val params = buildParamsWithSdkName(additionalParams)
        params["sec"] = "articlebody"
        params["pstaid"] = itemUuid
        sendEvent(ArticleEvent.ARTICLE_CONTENT_SCROLL, AnalyticsConstants.EventTrigger.SCROLL, params)
    }

    fun trackShareClick(itemUuid: String, additionalParams: Map<String, Any?>?) {
        val params = buildParamsWithSdkName(additionalParams)
        params["sec"] = "articlebody"
        params["g"] = itemUuid
        params["elm"] = "share"
        sendEvent(ArticleEvent.ARTICLE_SHARE_CLICK, AnalyticsConstants.EventTrigger.TAP, params)
    }

    /**
     * Splits the target URL into path and host for tar_uri and tar. For example, a URL with host h
     * and path /a/b sends tar_uri /a/b and tar h.
     */
    fun trackContextualClick(itemUuid: String, url: String, additionalParams: Map<String, Any?>?) {
        var source: URL? = null
        var sourcePath: String? = null
        var sourceHost: String? = null
        try {
            source = URL(url)
            sourcePath = source.path
            sourceHost = source.host
        } catch (exception: MalformedURLException) {
            Log.i("ArticleTrackingUtils", " Malformed URL :" + url)
        }

        val params = buildParamsWithSdkName(additionalParams)
        params["sec"] = "articlebody"
        params["pstaid"] = itemUuid
        params["elm"] = "context"
        // Both stay null only when URL parsing threw, so the placeholder text marks an unparseable
        // target.
        if (sourcePath == null && sourceHost == null) {
            params["tar_uri"] = "malformed URL"
        } else {
            if (sourcePath != null) {
                params["tar_uri"] = sourcePath
            }
            if (sourceHost != null) {
                params["tar"] = sourceHost
            }
        }
        sendEvent(ArticleEvent.ARTICLE_CONTEXTUAL_CLICK, AnalyticsConstants.EventTrigger.TAP, params)
    }

    fun trackMoreClick(itemUuid: String, additionalParams: Map<String, Any?>?) {
        val params = buildParamsWithSdkName(additionalParams)
        params["sec"] = "articlebody"
        params["g"] = itemUuid
        params["elm"] = "more"
        sendEvent(ArticleEvent.ARTICLE_MORE_CLICK, AnalyticsConstants.EventTrigger.TAP, params)
    }

    fun trackSlideshowClick(itemUuid: String, additionalParams: Map<String, Any?>?) {
        val params = buildParamsWithSdkName(additionalParams)
        params["sec"] = "articlebody"
        params["g"] = itemUuid
        params["elm"] = "slideshow"
        sendEvent(ArticleEvent.ARTICLE_SLIDESHOW_CLICK, AnalyticsConstants.EventTrigger.TAP, params)
    }

    fun trackStreamError(action: String, reqId: String, itemCount: Int?,
                         retryCount: Int?, assetType: String, duration: Long, additionalParams: Map<String, Any?>?) {
        val params = buildParamsWithSdkName(additionalParams)
        params["error_action"] = action
        params["stream_req_id"] = reqId
        // Null retry and item counts are sent as "0", and the duration is sent as a decimal
        // string.
        params["retry_count"] = retryCount?.toString() ?: "0"
        params["error_asset_type"] = assetType
        params["dur"] = duration.toString()
        params["item_count"] = itemCount?.toString() ?: "0"
        // Reported under LOAD_DURATION with an uncategorized trigger, without going through
        // sendEvent.
        dispatchEvent(ArticleEvent.LOAD_DURATION, AnalyticsConstants.EventTrigger.UNCATEGORIZED, AnalyticsConstants.EventType.STANDARD, params, true)
    }

    private fun sendEvent(event: ArticleEvent, trigger: AnalyticsConstants.EventTrigger, additionalParams: Map<String, Any?>?) {
        dispatchEvent(event, trigger, AnalyticsConstants.EventType.STANDARD, additionalParams, true)
    }

    private fun dispatchEvent(event: ArticleEvent, trigger: AnalyticsConstants.EventTrigger, eventType: AnalyticsConstants.EventType,
                              additionalParams: Map<String, Any?>?, withSdkName: Boolean) {

        // A disabled tracker returns before building anything, so no params reach SnoopyTracker.
        if (!enabled) {
            return
        }
        // Space id, sdk name and interaction flag are put after the extras, and userInteraction is
        // true for every event, including stream errors.
        val apiEvent = buildDefaultParams(additionalParams).apply {
            put(InteractionParams.spaceId, sessionId)
            put(InteractionParams.sdkName, "doubleplay")
            put(InteractionParams.userInteraction, true)
        }
        SnoopyTracker.trackEventWithPriority(event.value, eventType, trigger, apiEvent)
    }

    /**
     * Copies the caller's entries and skips null values. A caller key of sdk_name replaces the
     * default, and keys the track methods set afterwards, such as sec, replace caller values.
     * Example: extras {sec: x, k: null} yield {sdk_name: doubleplay, sec: x} before the track
     * method sets sec to articlebody.
     */
    private fun buildParamsWithSdkName(additionalParams: Map<String, Any?>?) =
            hashMapOf<String, Any>("sdk_name" to "doubleplay").apply {
                additionalParams?.keys?.forEach any@ {
                    val value = additionalParams[it] ?: return@any
                    this[it] = value
                }
            }

    private fun buildDefaultParams(additionalParams: Map<String, Any?>?): ApiEvent =
            ApiEvent.create().apply {
                additionalParams?.let { setExtras(it) }
            }

    /**
     * Each value is the event name passed to SnoopyTracker.
     */
    enum class ArticleEvent(var value: String) {
        ARTICLE_PAGE_VIEW("article_screen"),
        ARTICLE_CONTENT_SCROLL("article_content_scroll"),
        ARTICLE_SWIPE("article_swipe"),
        ARTICLE_BACK_CLICK("article_back_click"),
        ARTICLE_COMMENT_CLICK("article_comment_click"),
        ARTICLE_MORE_CLICK("article_more_click"),
        ARTICLE_VIDEO_CLICK("article_video_click"),
        ARTICLE_SWIPE_PROMOTION("article_swipe_message_displayed"),
        ARTICLE_SLIDESHOW_CLICK("article_slideshow_click"),
        ARTICLE_CONTEXTUAL_CLICK("article_contextual_click"),
        ARTICLE_AD_VIEW("article_ad_view"),
        ARTICLE_SHARE_CLICK("article_share_click"),
        LOAD_DURATION("load_duration")
    }
}
