/*
 * Forwards four onboarding actions from the PlayerObserver interface to
 * AnalyticsTracker.trackEvent, each with a hard-coded event name, a true flag and a parameter map.
 * The class holds no state beyond the injected tracker, so calls can come in any order and each
 * one makes exactly one tracker call.
 */
package com.quatador.flamingo.onboarding.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.PlayerObserver
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Each call sends one fixed onboarding event, the one it is named after.
 */
class OnboardingAnalytics(private val analytics: AnalyticsTracker) : PlayerObserver {
    /**
     * Uses SCREEN_VIEW as both type and trigger, which separates it from the three tap events
     * below.
     */
    override fun trackOnboardScreen() {
        analytics.trackEvent(
            "onboard_screen",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("pt" to "utility", "p_sec" to "onboarding")
        )
    }

    /**
     * Unlike the other three events, this one sends no "pt" key and puts "profile" in the
     * subsection.
     */
    override fun trackSignIn() {
        // The event type is left at the tracker's default
        analytics.trackEvent(
            "signin",
            true,
            eventTrigger = AnalyticsConstants.EventTrigger.TAP,
            eventParams = mapOf("p_sec" to "onboarding", "p_subsec" to "profile")
        )
    }

    override fun trackPlayAlong() {
        analytics.trackEvent(
            "playalong",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("pt" to "utility", "p_sec" to "onboarding")
        )
    }

    /**
     * Here "onboarding" moves to the subsection and the section becomes "watch", while the other
     * events put "onboarding" in "p_sec".
     */
    override fun trackOnboardClose() {
        analytics.trackEvent(
            "onboard_close",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("pt" to "utility", "p_sec" to "watch", "p_subsec" to "onboarding")
        )
    }

    companion object
}
