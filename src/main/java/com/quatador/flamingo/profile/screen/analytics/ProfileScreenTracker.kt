package com.quatador.flamingo.profile.screen.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.BufferingObserver
import com.quatador.mobile.analytics.c_2

/**
 * Each observer callback sends one fixed event. Buffer start and end log screen views, and stall
 * and recover log taps.
 */
class ProfileScreenTracker(private val analyticsApi: AnalyticsTracker) : BufferingObserver {
    override fun onBufferStart() {
        // The name, flag and p_sec, p_subsec and pt parameters are all constants, so each call
        // sends the same data.
        analyticsApi.trackEvent("profile_screen", true, c_2.e_2.SCREEN_VIEW, c_2.d_2.SCREEN_VIEW,
                mapOf("p_sec" to "page", "p_subsec" to "profile", "pt" to "utility"))
    }

    override fun onBufferEnd() {
        analyticsApi.trackEvent("settings_screen", true, c_2.e_2.SCREEN_VIEW, c_2.d_2.SCREEN_VIEW,
                mapOf("p_sec" to "page", "p_subsec" to "settings", "pt" to "utility"))
    }

    override fun onStall() {
        analyticsApi.trackEvent("signin_clicked", true,
                c_2.e_2.STANDARD, c_2.d_2.TAP,
                mapOf("p_sec" to "page", "p_subsec" to "profile")
        )
    }

    override fun onRecover() {
        analyticsApi.trackEvent("invite_from_profile", true,
                c_2.e_2.STANDARD, c_2.d_2.TAP,
                mapOf("p_sec" to "onboarding", "p_subsec" to "invite")
        )
    }

    companion object {
    }

}
