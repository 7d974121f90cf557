/*
 * Sends the drop screen's analytics events through AnalyticsTracker. Every public method goes
 * through tap, which adds the content and drop section keys to the event's own parameters. The
 * track methods report as taps, and the on methods report as swipes.
 */
package com.quatador.flamingo.drop.screen.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Events of the drop screen: one drop's video and the pager that holds the drops.
 */
class DropTracker(private val analytics: AnalyticsTracker) {

    /**
     * The trigger defaults to TAP. The section keys come first in the map plus, so a key in params
     * would replace them. For example, trackDismissed("d1", 2) sends p_sec=content, p_subsec=drop,
     * pstaid=d1 and segment=2.
     */
    private fun tap(name: String, params: Map<String, Any>, trigger: AnalyticsConstants.EventTrigger = AnalyticsConstants.EventTrigger.TAP) {
        analytics.trackEvent(name, true, AnalyticsConstants.EventType.STANDARD, trigger,
            mapOf<String, Any>("p_sec" to "content", "p_subsec" to "drop") + params)
    }

    fun trackVideoPaused(dropId: String) = tap("drop_video_pause", mapOf("pstaid" to dropId))

    fun trackDismissed(dropId: String, segment: Int) = tap("drop_close", mapOf("pstaid" to dropId, "segment" to segment))

    /**
     * Next and previous carry only the segment, with no drop id.
     */
    fun trackNextDrop(segment: Int) = tap("drop_next", mapOf("segment" to segment))

    fun trackPrevDrop(segment: Int) = tap("drop_previous", mapOf("segment" to segment))

    fun onDismiss(dropId: String) = tap("drop_dismiss", mapOf("pstaid" to dropId), AnalyticsConstants.EventTrigger.SWIPE)

    fun onPageSettled(dropId: String, segment: Int) = tap("drop_settle", mapOf("pstaid" to dropId, "segment" to segment), AnalyticsConstants.EventTrigger.SWIPE)

    fun onSwipeNext(dropId: String) = tap("drop_swipe_next", mapOf("pstaid" to dropId), AnalyticsConstants.EventTrigger.SWIPE)

    fun onSwipePrevious(dropId: String) = tap("drop_swipe_previous", mapOf("pstaid" to dropId), AnalyticsConstants.EventTrigger.SWIPE)
}
