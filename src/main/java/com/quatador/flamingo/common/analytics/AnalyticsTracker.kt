package com.quatador.flamingo.common.analytics

import com.quatador.mobile.analytics.AnalyticsConstants

interface AnalyticsTracker {
    fun trackFreshContent(duration: Long)

    /**
     * userInteraction defaults to true and eventType to STANDARD; trigger and params are required.
     */
    fun trackEvent(eventName: String,
                   userInteraction: Boolean = true,
                   eventType: AnalyticsConstants.EventType = AnalyticsConstants.EventType.STANDARD,
                   eventTrigger: AnalyticsConstants.EventTrigger,
                   eventParams: Map<String, Any>)

    companion object
}
