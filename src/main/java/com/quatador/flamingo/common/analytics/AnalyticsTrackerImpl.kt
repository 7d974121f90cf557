package com.quatador.flamingo.common.analytics

import com.quatador.mobile.snoopy.event.a_2
import com.quatador.mobile.snoopy.event.b_2
import com.quatador.mobile.analytics.c_2
import com.quatador.mobile.analytics.e_2

class AnalyticsTrackerImpl(private val commonParams: CommonParams) : AnalyticsTracker {

    override fun trackEvent(eventName: String, success: Boolean, eventType: c_2.e_2, eventTrigger: c_2.d_2, eventParams: Map<String, Any>) {
        val event = b_2.a()
                .a(success)
                .a(mutableMapOf<String, Any>().apply {
                    putAll(eventParams)
                    // Common params go in last, so on a key clash they win: if both maps hold "k",
                    // the common value is sent.
                    putAll(commonParams.commonParams)
                })
                .a(c_2.h_2.USER_ANALYTICS)
        e_2.a(eventName, eventType, eventTrigger, event)
    }

    override fun trackFreshContent(duration: Long) {
        e_2.a(c_2.a_2.FRESH_CONTENT, duration, a_2.a())
    }
}
