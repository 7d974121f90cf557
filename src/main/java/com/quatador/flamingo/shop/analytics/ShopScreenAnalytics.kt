/*
 * Maps shop screen callbacks from ToggleListener to trackEvent calls, all with section "page" and
 * subsection "shop". Resuming the screen sends a screen view, item visibility and item clicks send
 * per-slot events, and back and sign-in send taps. No state is kept, so each callback sends one
 * event that does not depend on earlier calls.
 */
package com.quatador.flamingo.shop.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.ToggleListener
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * onItemVisible and onItemClicked send the id under "g", and the others send no id.
 */
class ShopScreenAnalytics(private val analytics: AnalyticsTracker) : ToggleListener {
    /**
     * Sends one screen view per call. It also adds "pt" "minihome", and no other event in this
     * class sends a page type.
     */
    override fun onResumed() {
        analytics.trackEvent(
            "shop_screen",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "pt" to "minihome")
        )
    }

    /**
     * This is the only event in the class with the SCROLL trigger. It fires once per call, so the
     * same item is reported again each time this method runs.
     */
    override fun onItemVisible(id: String) {
        analytics.trackEvent(
            "stream_slot_view",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.SCROLL,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "g" to id)
        )
    }

    override fun onBackPressed() {
        analytics.trackEvent(
            "shop_android_back_button",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop")
        )
    }

    /**
     * Uses the same "g" key as stream_slot_view, so views and clicks of one slot carry the same
     * id.
     */
    override fun onItemClicked(id: String) {
        analytics.trackEvent(
            "stream_slot_click",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "g" to id)
        )
    }

    /**
     * This sends the same "signin_clicked" name as ShopItemAnalytics.trackSignInClicked, but with
     * section "page" instead of "content".
     */
    override fun onSignInClicked() {
        analytics.trackEvent(
            "signin_clicked",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop")
        )
    }

    companion object
}
