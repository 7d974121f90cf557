/*
 * Turns load-duration and content-failure reports into tracker events. Each log method merges
 * caller extras through createParams and writes its own fixed keys on top. It then hands the map
 * to send, which wraps it with buildParams and adds the shared startTime, the SDK name and an
 * interaction flag. send forwards the event to SnoopyTracker unless configure has turned sending
 * off.
 */
package com.quatador.doubleplay.muxer.analytics

import com.quatador.mobile.analytics.AnalyticsConstants.InteractionParams
import com.quatador.mobile.snoopy.event.ApiEvent
import com.quatador.mobile.analytics.AnalyticsConstants
import com.quatador.mobile.analytics.SnoopyTracker

internal object AnalyticsLogger {

    private const val SDK_NAME = "doubleplay"
    /**
     * Holds the partner id parsed by configure and sent under spaceId; it stays 0 until configure
     * runs, or when the id is missing or not numeric.
     */
    private var startTime: Long = 0
    /**
     * Starts true, so events are sent even if configure is never called.
     */
    private var enabled = true

    fun configure(enabled: Boolean) {
        this.enabled = enabled
        startTime = 0

        try {
            // A null partner id becomes an empty string, which fails toLong and keeps 0; "1234"
            // gives 1234.
            startTime = (SnoopyTracker.getPartnerId() ?: "").toLong()
        } catch (ignored: NumberFormatException) {
            // keeps 0 when the value is not a number
        }

    }

    fun logLoadDuration(
        action: String,
        reqId: String,
        count: Int?,
        retryCount: Int?,
        assetType: String,
        duration: Long,
        parameters: Map<String, Any>? = null
    ) {

        val analyticsParams = createParams(parameters)

        // Fixed keys are written after the caller extras, so a caller entry with the same key,
        // such as retry_count, is overwritten.
        analyticsParams["error_action"] = action
        analyticsParams["stream_req_id"] = reqId
        analyticsParams["retry_count"] = retryCount?.toString() ?: "0"
        analyticsParams["error_asset_type"] = assetType
        analyticsParams["dur"] = duration.toString()
        // The same count goes under both item_count and count; a null count gives "0" for each.
        analyticsParams["item_count"] = count?.toString() ?: "0"
        analyticsParams["count"] = count?.toString() ?: "0"

        send(
            AnalyticsEvents.EventName.LOAD_DURATION, AnalyticsConstants.EventTrigger.UNCATEGORIZED,
            AnalyticsConstants.EventType.STANDARD,
            analyticsParams, true
        )
    }

    fun logContentFailure(
        action: String,
        reqId: String,
        retryCount: Int?,
        timedOut: Boolean,
        errorCode: String?,
        errorDesc: String?,
        errorAssetType: String,
        errorMsg: String?,
        params: Map<String, Any>? = null
    ) {

        val analyticsParams = createParams(params)

        analyticsParams["error_action"] = action
        analyticsParams["stream_req_id"] = reqId
        analyticsParams["retry_count"] = retryCount?.toString() ?: "0"
        // The flag is sent as "1" or "0" and null error fields as empty strings, so every key is
        // always present.
        analyticsParams["timed_out"] = if (timedOut) "1" else "0"
        analyticsParams["error_asset_type"] = errorAssetType
        analyticsParams["error_code"] = errorCode ?: ""
        analyticsParams["error_desc"] = errorDesc ?: ""
        analyticsParams["error_msg"] = errorMsg ?: ""

        // Sent with userInteraction false, while load duration passes true.
        send(
            AnalyticsEvents.EventName.CONTENT_FAILURE, AnalyticsConstants.EventTrigger.UNCATEGORIZED,
            AnalyticsConstants.EventType.STANDARD,
            analyticsParams, false
        )
    }

    fun createParams(params: Map<String, Any>?): HashMap<String, Any> {
        val analyticsParams = HashMap<String, Any>()
        // sdk_name is set first, so a caller entry named sdk_name replaces it.
        analyticsParams["sdk_name"] = SDK_NAME

        if (params != null) {
            for (key in params.keys) {

                val `val` = params[key]

                // Null values are skipped, so {a=1, b=null} yields {sdk_name=doubleplay, a=1}.
                if (`val` != null) {
                    analyticsParams[key] = `val`
                }
            }
        }

        return analyticsParams
    }


    private fun send(
        eventName: AnalyticsEvents.EventName,
        trigger: AnalyticsConstants.EventTrigger,
        type: AnalyticsConstants.EventType,
        items: Map<String, Any>,
        userInteraction: Boolean
    ) {
        if (!enabled) {
            return
        }
        val apiEvent = buildParams(items).apply {
            put(InteractionParams.spaceId, startTime)
            put(InteractionParams.sdkName, SDK_NAME)
            put(InteractionParams.userInteraction, userInteraction)
        }
        SnoopyTracker.trackEventWithPriority(eventName.value, type, trigger, apiEvent)
    }

    fun buildParams(items: Map<String, Any>?): ApiEvent {
        val params = ApiEvent.create()
        if (items != null) {
            params.setExtras(items)
        }
        return params
    }

}
