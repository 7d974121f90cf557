/*
 * Sends analytics through SnoopyTracker. trackEvent builds an ApiEvent whose extras merge the
 * caller's params with the shared common params, then tracks it with the given type and trigger.
 * trackFreshContent reports a fresh-content cold start with the given duration.
 */
package com.quatador.flamingo.common.analytics

import com.quatador.mobile.snoopy.event.ColdStartEvent
import com.quatador.mobile.snoopy.event.ApiEvent
import com.quatador.mobile.analytics.AnalyticsConstants
import com.quatador.mobile.analytics.SnoopyTracker

class AnalyticsTrackerImpl(private val commonParams: CommonParams) : AnalyticsTracker {

    override fun trackEvent(eventName: String, userInteraction: Boolean, eventType: AnalyticsConstants.EventType, eventTrigger: AnalyticsConstants.EventTrigger, eventParams: Map<String, Any>) {
        val event = ApiEvent.create()
                .setSuccess(userInteraction)
                .setExtras(mutableMapOf<String, Any>().apply {
                    putAll(eventParams)
                    // The common params are put last, so on a key clash they replace the caller's
                    // value for that key.
                    putAll(commonParams.commonParams)
                })
                .setType(AnalyticsConstants.ReasonCode.USER_ANALYTICS)
        SnoopyTracker.trackEventWithPriority(eventName, eventType, eventTrigger, event)
    }

    override fun trackFreshContent(duration: Long) {
        SnoopyTracker.trackColdStart(AnalyticsConstants.ColdStartReason.FRESH_CONTENT, duration, ColdStartEvent.create())
    }
}
