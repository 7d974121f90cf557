package com.quatador.doubleplay.muxer.analytics

import com.quatador.mobile.snoopy.event.b_2
import com.quatador.mobile.analytics.c_2
import com.quatador.mobile.analytics.e_2

internal object AnalyticsLogger {

    private const val SDK_NAME = "doubleplay"
    private var startTime: Long = 0
    private var enabled = true

    /**
     * startTime is reset before parsing so a failed parse leaves 0 rather than the value from an
     * earlier call.
     */
    fun configure(enabled: Boolean) {
        this.enabled = enabled
        startTime = 0

        try {
            startTime = e_2.a().toLong()
        } catch (ignored: NumberFormatException) {
            // keeps 0 when the value is not a number
        }

    }

    /**
     * A null count or retryCount is reported as "0". The count is written under both item_count
     * and count.
     */
    fun logLoadDuration(
        action: String,
        reqId: String,
        count: Int?,
        retryCount: Int?,
        assetType: String,
        duration: Long,
        parameters: Map<String, Any>? = null
    ) {

        // Caller parameters are copied first, so the fixed keys set below overwrite any caller
        // entry with the same name.
        val analyticsParams = createParams(parameters)

        analyticsParams["error_action"] = action
        analyticsParams["stream_req_id"] = reqId
        analyticsParams["retry_count"] = retryCount?.toString() ?: "0"
        analyticsParams["error_asset_type"] = assetType
        analyticsParams["dur"] = duration.toString()
        analyticsParams["item_count"] = count?.toString() ?: "0"
        analyticsParams["count"] = count?.toString() ?: "0"

        // Load durations are sent with userInteraction true, while content failures pass false.
        send(
            AnalyticsEvents.EventName.LOAD_DURATION, c_2.d_2.UNCATEGORIZED,
            c_2.e_2.STANDARD,
            analyticsParams, true
        )
    }

    /**
     * timedOut is sent as "1" or "0", and null codes or messages become empty strings.
     */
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
        analyticsParams["timed_out"] = if (timedOut) "1" else "0"
        analyticsParams["error_asset_type"] = errorAssetType
        analyticsParams["error_code"] = errorCode ?: ""
        analyticsParams["error_desc"] = errorDesc ?: ""
        analyticsParams["error_desc"] = errorMsg ?: ""

        send(
            AnalyticsEvents.EventName.CONTENT_FAILURE, c_2.d_2.UNCATEGORIZED,
            c_2.e_2.STANDARD,
            analyticsParams, false
        )
    }

    /**
     * Always starts with sdk_name, and entries whose value is null are dropped. A caller key named
     * sdk_name replaces the default. Example: {a=1, b=null} gives {sdk_name=doubleplay, a=1}.
     */
    fun createParams(params: Map<String, Any>?): HashMap<String, Any> {
        val analyticsParams = HashMap<String, Any>()
        analyticsParams["sdk_name"] = SDK_NAME

        if (params != null) {
            for (key in params.keys) {

                val `val` = params[key]

                if (`val` != null) {
                    analyticsParams[key] = `val`
                }
            }
        }

        return analyticsParams
    }


    private fun send(
        eventName: AnalyticsEvents.EventName,
        trigger: c_2.d_2,
        type: c_2.e_2,
        items: Map<String, Any>,
        userInteraction: Boolean
    ) {
        // After configure(false), events are still prepared by the callers but nothing is sent.
        if (!enabled) {
            return
        }
        val apiEvent = buildParams(items).a(startTime).a(SDK_NAME).a(userInteraction)
        e_2.a(eventName.value, type, trigger, apiEvent)
    }

    fun buildParams(items: Map<String, Any>?): b_2 {
        val params = b_2.a()
        if (items != null) {
            params.a(items)
        }
        return params
    }

}
