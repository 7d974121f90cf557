/*
 * Builds stream and article analytics events and sends them to SnoopyTracker, and passes
 * load-time, failure and cold-start reports on to AnalyticsLogger and SnoopyTracker. Each event
 * method starts from AnalyticsLogger.createParams, adds its own keys such as "sec" and positions
 * written as strings, then goes through sendEvent or straight to dispatchEvent. dispatchEvent
 * drops events while tracking is off, and otherwise adds the partner id, SDK name and a
 * user-interaction flag. initialize sets the shared flag and partner id, so events sent before it
 * is called use the defaults: tracking enabled and partner id 0.
 */
package com.quatador.doubleplay.tracking

import android.content.Context
import android.util.Log
import com.quatador.doubleplay.muxer.analytics.AnalyticsLogger
import com.yahoo.mobile.client.share.telemetry.Telemetry
import com.quatador.mobile.analytics.AnalyticsConstants.InteractionParams
import com.quatador.mobile.snoopy.event.ColdStartEvent
import com.quatador.mobile.analytics.AnalyticsConstants
import com.quatador.mobile.analytics.SnoopyTracker
import com.yahoo.mobile.client.share.util.ExecutorProvider

object TrackingUtils {
    /**
     * Sent as the space id on every dispatched event; it stays 0 when initialize finds the partner
     * id missing or not numeric.
     */
    private var partnerId: Long = 0
    /**
     * Defaults to true, so events logged before initialize are still dispatched.
     */
    private var isTrackingEnabled: Boolean = true

    @JvmStatic
    fun getNetworkType(context: Context?) = readNetworkType(context)

    @JvmStatic
    fun logAutoRefresh(streamType: String, params: Map<String, Any>?) {
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = streamType

        // Goes to dispatchEvent directly so that the auto refresh is flagged as not a user
        // interaction, unlike the events sent through sendEvent.
        dispatchEvent(
            TrackingEvents.Event.STREAM_AUTO_REFRESH,
            AnalyticsConstants.EventTrigger.UNCATEGORIZED,
            AnalyticsConstants.EventType.STANDARD,
            mapToLog,
            false
        )
    }

    @JvmStatic
    fun logStreamDisplayed(streamType: String, params: Map<String, Any>?) {
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = streamType

        sendEvent(TrackingEvents.Event.STREAM_DISPLAYED, AnalyticsConstants.EventTrigger.UNCATEGORIZED, mapToLog)
    }

    @JvmStatic
    fun logPullToRefresh(streamType: String, params: Map<String, Any>?) {
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = streamType

        sendEvent(TrackingEvents.Event.STREAM_PULL_TO_REFRESH, AnalyticsConstants.EventTrigger.UNCATEGORIZED, mapToLog)
    }

    @JvmStatic
    fun logStreamScroll(streamType: String, startCPos: Int, endCPos: Int, params: Map<String, Any>?) {
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = streamType
        // Positions are stored as strings; for example, a scroll from slot 3 to slot 8 records
        // start_cpos "3" and end_cpos "8".
        mapToLog["start_cpos"] = startCPos.toString()
        mapToLog["end_cpos"] = endCPos.toString()

        sendEvent(TrackingEvents.Event.STREAM_SCROLLED, AnalyticsConstants.EventTrigger.SCROLL, mapToLog)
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
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = streamType
        mapToLog["cpos"] = cPos.toString()
        // pos is fixed at "0" for slot views and slot clicks.
        mapToLog["pos"] = "0"
        mapToLog["g"] = itemUuid
        mapToLog["pkgt"] = itemType
        mapToLog["pct"] = contentType

        sendEvent(TrackingEvents.Event.STREAM_SLOT_VIEW, AnalyticsConstants.EventTrigger.UNCATEGORIZED, mapToLog)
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
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = streamType
        mapToLog["start_cpos"] = startCPos.toString()
        mapToLog["end_cpos"] = endCPos.toString()
        mapToLog["cpos"] = cPos.toString()
        mapToLog["g"] = itemUuid
        // The content type is always "slideshow" here; the caller does not supply it.
        mapToLog["pct"] = "slideshow"

        sendEvent(TrackingEvents.Event.STREAM_SLIDESHOW_SWIPE, AnalyticsConstants.EventTrigger.SWIPE, mapToLog)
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
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = streamType
        mapToLog["cpos"] = cPos.toString()
        mapToLog["pos"] = "0"
        mapToLog["g"] = itemUuid
        mapToLog["pkgt"] = itemType
        mapToLog["pct"] = contentType
        mapToLog["elm"] = element

        sendEvent(TrackingEvents.Event.STREAM_SLOT_CLICK, AnalyticsConstants.EventTrigger.TAP, mapToLog)
    }

    @JvmStatic
    fun logArticlePageView(itemUuid: String, params: Map<String, Any>?) {
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = "articlebody"
        mapToLog["pstaid"] = itemUuid

        // Page views use the SCREEN_VIEW type and trigger, while events sent through sendEvent use
        // the STANDARD type.
        dispatchEvent(
            TrackingEvents.Event.ARTICLE_PAGE_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            mapToLog,
            true
        )
    }

    @JvmStatic
    fun logArticleBackClick(itemUuid: String, params: Map<String, Any>?) {
        var mapToLog = AnalyticsLogger.createParams(params)
        mapToLog["sec"] = "articlebody"
        mapToLog["pstaid"] = itemUuid
        mapToLog["elm"] = "back"

        sendEvent(TrackingEvents.Event.ARTICLE_BACK_CLICK, AnalyticsConstants.EventTrigger.TAP, mapToLog)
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
        AnalyticsLogger.logLoadDuration(action, reqId, s, e, assetType, millis, params)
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
        // Forwarded unchanged to AnalyticsLogger; like logRequestAction, it skips the
        // isTrackingEnabled check in dispatchEvent.
        AnalyticsLogger.logContentFailure(action, reqId, s, flag, requestError, dataType, errorAssetType, stack, params)
    }

    private fun sendEvent(
        event: TrackingEvents.Event,
        eventTrigger: AnalyticsConstants.EventTrigger,
        params: Map<String, Any>?
    ) {
        // Every event routed this way has the STANDARD type and is flagged as a user interaction.
        dispatchEvent(event, eventTrigger, AnalyticsConstants.EventType.STANDARD, params, true)
    }

    private fun dispatchEvent(
        event: TrackingEvents.Event,
        trigger: AnalyticsConstants.EventTrigger,
        type: AnalyticsConstants.EventType,
        params: Map<String, Any>?,
        isUserInteraction: Boolean
    ) {
        // Events are dropped while tracking is disabled
        if (!isTrackingEnabled) {
            return
        }

        // Adds the shared keys to the map built from the caller's params. The partner id is the
        // value cached by the last initialize call.
        val eventParams = AnalyticsLogger.buildParams(params).apply {
            put(InteractionParams.spaceId, partnerId)
            put(InteractionParams.sdkName, "doubleplay")
            put(InteractionParams.userInteraction, isUserInteraction)
        }

        SnoopyTracker.trackEventWithPriority(event.value, type, trigger, eventParams)
    }

    @JvmStatic
    fun initialize(enableTracking: Boolean) {
        isTrackingEnabled = enableTracking
        // Reset first so that a failed parse leaves 0 rather than a partner id from an earlier
        // call.
        partnerId = 0
        try {
            // A null id becomes "", and toLong then throws NumberFormatException, which is
            // swallowed and leaves 0. A numeric id such as "12345" gives 12345L.
            partnerId = (SnoopyTracker.getPartnerId() ?: "").toLong()
        } catch (ignored: NumberFormatException) {
        }
        // AnalyticsLogger receives the same flag, so both paths are switched on or off together.
        AnalyticsLogger.configure(enableTracking)
    }

    @JvmStatic
    fun withDefaultParams(params: HashMap<String, Any>?): HashMap<String, Any> {
        // every event carries p_sec and p_subsec
        if (params != null && params.containsKey("p_sec") && params.containsKey("p_subsec")) {
            // When both keys are present, the caller's map is returned as is.
            return params
        }
        // Missing keys are written into the caller's map itself, not into a copy. A null input
        // yields a new map; for example, null becomes p_sec "news" with an empty p_subsec.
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
            // The work runs on the executor from ExecutorProvider.getExecutor(). The catch below only covers failures
            // while submitting, not exceptions thrown inside the Runnable.
            ExecutorProvider.getExecutor().execute(Runnable {
                // The network type is read on the executor thread, not on the caller's thread.
                val networkType: String = getNetworkType(context)
                // This is the elapsed time from the caller-supplied app start to the
                // caller-supplied current time; for example, a start of 1000 and a current time of
                // 3500 give 2500 ms.
                val netTimeMillis: Long = currentTimeInMillis - appStartTimeInMillis
                Log.i("TrackingUtils", "+++ $moduleName cold start no content time: $netTimeMillis")
                // The event's status is the network type string, which is "unknown" when Telemetry
                // could not read it.
                val event: ColdStartEvent = ColdStartEvent.create().setStatus(networkType)
                val extras: Map<String, String>? = params
                if (extras != null) {
                    event.setExtras(extras)
                }
                // The cold start is always reported with the NO_CONTENT reason, whatever module
                // called this method.
                SnoopyTracker.trackColdStart(AnalyticsConstants.ColdStartReason.NO_CONTENT, netTimeMillis, event)
            })
        } catch (e: Exception) {
            Log.e("TrackingUtils", "failed to log telemetry cold start time")
        }
    }

    private fun readNetworkType(context: Context?): String {
        // This is the default that is returned when Telemetry.getNetworkType throws, because the
        // exception is swallowed below.
        var networkType = "unknown"
        try {
            networkType = Telemetry.getNetworkType(context)
        } catch (ex: Exception) {
        }

        return networkType
    }
}
