/*
 * Sends the profile screen's fixed analytics events through the shared AnalyticsTracker. Screen
 * views and taps are sent with different event types, triggers and parameters.
 */
package com.quatador.flamingo.profile.screen.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.BufferingObserver
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Each call sends one fixed event: the two screen views, and the sign-in and invite taps.
 */
class ProfileScreenTracker(private val analyticsApi: AnalyticsTracker) : BufferingObserver {
    /**
     * Screen views use SCREEN_VIEW as both type and trigger, and they alone add the "pt" page-type
     * parameter.
     */
    override fun trackProfileScreen() {
        analyticsApi.trackEvent("profile_screen", true, AnalyticsConstants.EventType.SCREEN_VIEW, AnalyticsConstants.EventTrigger.SCREEN_VIEW,
                mapOf("p_sec" to "page", "p_subsec" to "profile", "pt" to "utility"))
    }

    /**
     * Differs from the profile screen view only in the event name and the "settings" subsection.
     */
    override fun trackSettingsScreen() {
        analyticsApi.trackEvent("settings_screen", true, AnalyticsConstants.EventType.SCREEN_VIEW, AnalyticsConstants.EventTrigger.SCREEN_VIEW,
                mapOf("p_sec" to "page", "p_subsec" to "settings", "pt" to "utility"))
    }

    /**
     * Taps are sent as STANDARD events with a TAP trigger and no "pt" parameter.
     */
    override fun trackSignInClicked() {
        analyticsApi.trackEvent("signin_clicked", true,
                AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP,
                mapOf("p_sec" to "page", "p_subsec" to "profile")
        )
    }

    /**
     * Filed under the onboarding invite section, not the profile page, and it matches
     * invite_from_settings except for the event name.
     */
    override fun trackInviteFromProfile() {
        analyticsApi.trackEvent("invite_from_profile", true,
                AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP,
                mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    companion object {
    }

}
