/*
 * Builds the parameter maps for comment-stream analytics events and sends them through
 * SnoopyTracker. A caller gets a map from one of the build methods, which all set the fixed sec
 * and subsec values. It may then extend the map with addMessageParams and pass it to trackEvent or
 * trackTimedEnd. Both wrap the map in an ApiEvent made by toEventParamMap.
 */
package com.yahoo.canvass.stream.utils

import android.util.Log
import com.quatador.mobile.snoopy.event.ApiEvent
import com.quatador.mobile.analytics.AnalyticsConstants
import com.quatador.mobile.analytics.SnoopyTracker
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.service.StreamUiFactory

internal object Analytics {

    private val TAG = Analytics::class.java.simpleName

    /**
     * Starts from the canvass id and tags in CanvassConfig, then adds optional keys only when they
     * are given: itc is skipped for -1 and the strings are skipped when blank. For example, itc 3
     * with a blank elm yields an itc key but no elm key.
     */
    @JvmStatic
    fun buildSectionParams(
            itc: Int,
            cnvBkt: String?,
            elm: String,
            slk: String
    ): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["context"] = CanvassConfig.canvassId
        params["tags"] = CanvassConfig.getTags()
        params["sec"] = "cmmts"
        params["subsec"] = "canvass"

        if (cnvBkt.isNullOrBlank().not()) params["cnv_bkt"] = cnvBkt
        if (itc != -1) params["itc"] = itc
        if (elm.isNotBlank()) params["elm"] = elm
        if (slk.isNotBlank()) params["slk"] = slk

        return params
    }

    /**
     * Writes into the map passed in and returns that same map. A null or blank replyId gives
     * reply_lv 0 and msg_id from messageId; any other replyId gives reply_lv 1 and msg_id set to
     * the replyId.
     */
    @JvmStatic
    fun addMessageParams(message: Message, params: MutableMap<String, Any?>, cpos: Int): MutableMap<String, Any?> {
        val replyLv = if (message.replyId.isNullOrBlank()) 0 else 1
        params["msg_id"] = if (replyLv == 0) message.messageId else message.replyId
        params["reply_lv"] = replyLv
        params["cpos"] = cpos

        return params
    }

    /**
     * Follows the same optional-key rules as buildSectionParams but adds no context or tags. guid
     * comes from the current canvass state's label and is left out when the factory, state or
     * label is missing or blank.
     */
    @JvmStatic
    fun buildCommentParams(cnvBkt: String?,
                           itc: Int,
                           elm: String,
                           slk: String): MutableMap<String, Any?> {

        val params = mutableMapOf<String, Any?>()
        params["sec"] = "cmmts"
        params["subsec"] = "canvass"
        StreamUiFactory.getInstance()?.getCanvassState()?.label?.let { guid ->
            if (guid.isNotBlank())
                params["guid"] = guid
        }
        if (cnvBkt.isNullOrBlank().not()) params["cnv_bkt"] = cnvBkt
        if (itc != -1) params["itc"] = itc
        if (elm.isNotBlank()) params["elm"] = elm
        if (slk.isNotBlank()) params["slk"] = slk

        return params
    }

    /**
     * Uses a fixed cnv_bkt of 1 and the caller's tags, which may be null, in place of the
     * configured tags.
     */
    @JvmStatic
    fun buildSideConvoParams(tags: List<String>?, slk: String): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["context"] = CanvassConfig.canvassId
        params["sec"] = "cmmts"
        params["subsec"] = "canvass"
        params["elm"] = "cmmt_side_convo"
        params["cnv_bkt"] = 1
        params["tags"] = tags
        if (slk.isNotBlank()) params["slk"] = slk

        return params
    }

    /**
     * Carries the suggested tags next to the configured ones, with a fixed itc of 0.
     */
    @JvmStatic
    fun buildTagSuggestionParams(tags: List<String>?, slk: String, position: Int): MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>()
        params["context"] = CanvassConfig.canvassId
        params["tags"] = CanvassConfig.getTags()
        params["sec"] = "cmmts"
        params["subsec"] = "canvass"
        params["suggested_tags"] = tags
        params["elm"] = "cmmt_tags"
        if (slk.isNotBlank()) params["slk"] = slk
        params["itc"] = 0

        return params
    }

    @JvmStatic
    fun trackEvent(name: String,
                   fromUserInteraction: Boolean,
                   eventTrigger: AnalyticsConstants.EventTrigger,
                   params: Map<String, Any?>) {
        // The fromUserInteraction flag is stored in the event's success field.
        val eventParams = toEventParamMap(params)
                .setSuccess(fromUserInteraction)

        // An IllegalArgumentException from SnoopyTracker is logged and dropped, so tracking never passes
        // it to the caller.
        try {
            SnoopyTracker.trackEvent(name, eventTrigger, eventParams)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, e.message)
        }
    }

    @JvmStatic
    fun trackTimedEnd(name: String, params: Map<String, Any?>) {
        val event = toEventParamMap(params)
        try {
            // Sends a TIMED_END event with the UNCATEGORIZED trigger through the priority call,
            // and logs errors the same way as trackEvent.
            SnoopyTracker.trackEventWithPriority(name, AnalyticsConstants.EventType.TIMED_END,
                    AnalyticsConstants.EventTrigger.UNCATEGORIZED, event)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, e.message)
        }
    }

    @JvmStatic
    private fun toEventParamMap(map: Map<String, Any?>?): ApiEvent {
        // Each event gets the url canvass_sdk. A non-empty partner id is parsed to a Long and set
        // as the duration, and a null map leaves the extras unset.
        val eventBuilder = ApiEvent.create().setUrl("canvass_sdk")
        val partnerId = SnoopyTracker.getPartnerId()
        if (!partnerId.isNullOrEmpty()) {
            eventBuilder.setDuration(partnerId.toLong())
        }
        if (map != null) {
            eventBuilder.setExtras(map)
        }
        return eventBuilder
    }
}
