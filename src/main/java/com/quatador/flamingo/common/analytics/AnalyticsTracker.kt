package com.quatador.flamingo.common.analytics

import com.quatador.mobile.analytics.c_2

interface AnalyticsTracker {
    fun trackFreshContent(timestamp: Long)

    /**
     * success defaults to true and eventType to STANDARD; trigger and params are required.
     */
    fun trackEvent(eventName: String,
                   success: Boolean = true,
                   eventType: c_2.e_2 = c_2.e_2.STANDARD,
                   eventTrigger: c_2.d_2,
                   eventParams: Map<String, Any>)

    companion object
}
