/*
 * Sends the analytics tap event for inviting friends from settings, through the shared
 * AnalyticsTracker.
 */
package com.quatador.flamingo.profile.screen.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.Dismissible
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Bound as the Dismissible in profileModule, so each call logs one invite_from_settings tap.
 */
class InviteFromSettingsTracker(private val analyticsApi: AnalyticsTracker) : Dismissible {
    /**
     * Uses the same section and subsection values as invite_from_profile, so the two invite taps
     * differ only by event name.
     */
    override fun trackInviteFromSettings() {
        analyticsApi.trackEvent("invite_from_settings", true,
                AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.TAP,
                mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    companion object {
    }

}
