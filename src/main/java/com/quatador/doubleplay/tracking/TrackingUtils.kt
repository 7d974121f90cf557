package com.quatador.doubleplay.tracking

import android.content.Context
import android.util.Log
import com.quatador.doubleplay.muxer.tracking.NetworkTrackingUtils
import com.quatador.mobile.analytics.OathAnalyticsUtils
import com.quatador.mobile.snoopy.event.ColdStartParamMap
import com.quatador.mobile.analytics.c_2
import com.quatador.mobile.analytics.e_2
import com.yahoo.mobile.client.share.c.d_2

object TrackingUtils {
    private var partnerId: Long = 0
    private var isTrackingEnabled: Boolean = true

    @JvmStatic
    fun getNetworkType(context: Context?) = readNetworkType(context)

    @JvmStatic
    fun logAutoRefresh(streamType: String, params: Map<String, Any>?) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        mapToLog["sec"] = streamType

        // Auto refresh goes through dispatchEvent directly so it can pass isUserInteraction false.
        // Every event sent via sendEvent passes true.
        dispatchEvent(
            TrackingEvents.Event.STREAM_AUTO_REFRESH,
            c_2.d_2.UNCATEGORIZED,
            c_2.e_2.STANDARD,
            mapToLog,
            false
        )
    }

    @JvmStatic
    fun logStreamDisplayed(streamType: String, params: Map<String, Any>?) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        // Set after createParams, so this replaces any "sec" already in the returned map. The
        // other log methods follow the same order.
        mapToLog["sec"] = streamType

        sendEvent(TrackingEvents.Event.STREAM_DISPLAYED, c_2.d_2.UNCATEGORIZED, mapToLog)
    }

    @JvmStatic
    fun logPullToRefresh(streamType: String, params: Map<String, Any>?) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        mapToLog["sec"] = streamType

        sendEvent(TrackingEvents.Event.STREAM_PULL_TO_REFRESH, c_2.d_2.UNCATEGORIZED, mapToLog)
    }

    @JvmStatic
    fun logStreamScroll(streamType: String, startCPos: Int, endCPos: Int, params: Map<String, Any>?) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        mapToLog["sec"] = streamType
        // Positions are stored as strings, like every other value these methods add.
        mapToLog["start_cpos"] = startCPos.toString()
        mapToLog["end_cpos"] = endCPos.toString()

        sendEvent(TrackingEvents.Event.STREAM_SCROLLED, c_2.d_2.SCROLL, mapToLog)
    }

    @JvmStatic
    fun logSlotView(
        streamType: String,
        cPos: Int,
        itemUuid: String,
        itemType: String,
        contentType: String,
        params: Map<String, Any>?
    ) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        mapToLog["sec"] = streamType
        mapToLog["cpos"] = cPos.toString()
        mapToLog["pos"] = "0"
        mapToLog["g"] = itemUuid
        mapToLog["pkgt"] = itemType
        mapToLog["pct"] = contentType

        sendEvent(TrackingEvents.Event.STREAM_SLOT_VIEW, c_2.d_2.UNCATEGORIZED, mapToLog)
    }

    @JvmStatic
    fun logSlideshowSwipe(
        streamType: String,
        startCPos: Int,
        endCPos: Int,
        itemUuid: String,
        cPos: Int,
        params: Map<String, Any>?
    ) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        mapToLog["sec"] = streamType
        mapToLog["start_cpos"] = startCPos.toString()
        mapToLog["end_cpos"] = endCPos.toString()
        mapToLog["cpos"] = cPos.toString()
        mapToLog["g"] = itemUuid
        mapToLog["pct"] = "slideshow"

        sendEvent(TrackingEvents.Event.STREAM_SLIDESHOW_SWIPE, c_2.d_2.SWIPE, mapToLog)
    }

    @JvmStatic
    fun logSlotClick(
        streamType: String,
        cPos: Int,
        itemUuid: String,
        itemType: String,
        contentType: String,
        element: String,
        params: Map<String, Any>?
    ) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        mapToLog["sec"] = streamType
        mapToLog["cpos"] = cPos.toString()
        mapToLog["pos"] = "0"
        mapToLog["g"] = itemUuid
        mapToLog["pkgt"] = itemType
        mapToLog["pct"] = contentType
        mapToLog["elm"] = element

        sendEvent(TrackingEvents.Event.STREAM_SLOT_CLICK, c_2.d_2.TAP, mapToLog)
    }

    @JvmStatic
    fun logArticlePageView(itemUuid: String, params: Map<String, Any>?) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        mapToLog["sec"] = "articlebody"
        mapToLog["pstaid"] = itemUuid

        // Page view is the only event here with a SCREEN_VIEW type instead of STANDARD. It still
        // counts as a user interaction.
        dispatchEvent(
            TrackingEvents.Event.ARTICLE_PAGE_VIEW,
            c_2.d_2.SCREEN_VIEW,
            c_2.e_2.SCREEN_VIEW,
            mapToLog,
            true
        )
    }

    @JvmStatic
    fun logArticleBackClick(itemUuid: String, params: Map<String, Any>?) {
        var mapToLog = NetworkTrackingUtils.createParams(params)
        mapToLog["sec"] = "articlebody"
        mapToLog["pstaid"] = itemUuid
        mapToLog["elm"] = "back"

        sendEvent(TrackingEvents.Event.ARTICLE_BACK_CLICK, c_2.d_2.TAP, mapToLog)
    }

    fun logRequestAction(
        action: String,
        reqId: String,
        s: Int?,
        e: Int?,
        assetType: String,
        millis: Long,
        params: Map<String, Any>? = null
    ) {
        NetworkTrackingUtils.logLoadDuration(action, reqId, s, e, assetType, millis, null)
    }

    @JvmStatic
    fun logRequestError(
        action: String,
        reqId: String,
        s: Int?,
        flag: Boolean,
        requestError: String?,
        dataType: String?,
        errorAssetType: String,
        stack: String?,
        params: Map<String, Any>? = null
    ) {
        NetworkTrackingUtils.logContentFailure(action, reqId, s, flag, requestError, dataType, errorAssetType, stack, null)
    }

    /**
     * Always uses the STANDARD type and marks the event as a user interaction.
     */
    private fun sendEvent(
        event: TrackingEvents.Event,
        eventTrigger: c_2.d_2,
        params: Map<String, Any>?
    ) {
        dispatchEvent(event, eventTrigger, c_2.e_2.STANDARD, params, true)
    }

    private fun dispatchEvent(
        event: TrackingEvents.Event,
        trigger: c_2.d_2,
        type: c_2.e_2,
        params: Map<String, Any>?,
        isUserInteraction: Boolean
    ) {
        // Events are dropped while tracking is disabled
        if (!isTrackingEnabled) {
            return
        }

        // partnerId is 0 until initialize parses a numeric value.
        val eventParams = NetworkTrackingUtils.makeParams(params)
            .a(partnerId)
            .a("doubleplay")
            .a(isUserInteraction)

        e_2.a(event.value, type, trigger, eventParams)
    }

    @JvmStatic
    fun initialize(enableTracking: Boolean) {
        isTrackingEnabled = enableTracking
        // Reset first, so a value that fails to parse leaves 0 and not the id from an earlier
        // call.
        partnerId = 0
        try {
            partnerId = e_2.a().toLong()
        } catch (ignored: NumberFormatException) {
        }
        NetworkTrackingUtils.configure(enableTracking)
    }

    @JvmStatic
    fun withDefaultParams(params: HashMap<String, Any>?): HashMap<String, Any> {
        // every event carries p_sec and p_subsec
        if (params != null && params.containsKey("p_sec") && params.containsKey("p_subsec")) {
            // Returns the caller's own map when both keys are present.
            return params
        }
        // A non-null map is filled in place and returned, so the caller sees the added keys. For
        // example, {p_sec=x} gains p_subsec="" and keeps p_sec=x. Null yields a new map.
        return (params ?: hashMapOf()).apply {
            if (!containsKey("p_sec")) {
                this["p_sec"] = "news"
            }
            if (!containsKey("p_subsec")) {
                this["p_subsec"] = ""
            }
        }
    }

    @JvmStatic
    fun logColdStartNoContent(
        moduleName: String,
        appStartTimeInMillis: Long,
        currentTimeInMillis: Long,
        context: Context,
        params: Map<String, String>?
    ) {
        try {
            // The work runs on the executor from d_2.a(). The catch below only covers failures
            // while submitting, not exceptions thrown inside the Runnable.
            d_2.a().execute(Runnable {
                val networkType: String = getNetworkType(context)
                // Elapsed time since app start, e.g. start 1000 and now 3500 give 2500 ms.
                val netTimeMillis: Long = currentTimeInMillis - appStartTimeInMillis
                Log.i("TrackingUtils", "+++ $moduleName cold start no content time: $netTimeMillis")
                val event: ColdStartParamMap = ColdStartParamMap.a().networkType(networkType)
                val extras: Map<String, String>? = null
                if (extras != null) {
                    event.a(extras)
                }
                e_2.a(c_2.a_2.NO_CONTENT, netTimeMillis, event)
            })
        } catch (e: Exception) {
            Log.e("TrackingUtils", "failed to log telemetry cold start time")
        }
    }

    private fun readNetworkType(context: Context?): String {
        // Any exception from the lookup leaves "unknown".
        var networkType = "unknown"
        try {
            networkType = OathAnalyticsUtils.getNetworkType(context)
        } catch (ex: Exception) {
        }

        return networkType
    }
}
