/*
 * Reports the redeem steps for one shop item through ErrorObserver, and each call makes a single
 * trackEvent call with the item id in the map. Screen appearance and a successful redeem are sent
 * as screen views, and confirm and back are sent as taps.
 */
package com.quatador.flamingo.shop.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.ErrorObserver
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Each call sends one fixed redeem event, and every one passes true as the second
 * argument.
 */
class RedeemAnalytics(private val analytics: AnalyticsTracker) : ErrorObserver {
    /**
     * This is the only event in the class that sends the id under "g". The other three use
     * "pstaid".
     */
    override fun trackScreenShown(itemId: String) {
        analytics.trackEvent(
            "redeem_screen",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "g" to itemId)
        )
    }

    override fun trackConfirmClicked(itemId: String) {
        analytics.trackEvent(
            "shop_confirm",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    /**
     * The back event uses section "content", while the other three redeem events use "page".
     */
    override fun trackBackPressed(itemId: String) {
        analytics.trackEvent(
            "goback",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "content", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    /**
     * A successful redeem is logged as a screen view named "confirm". It is separate from the
     * "shop_confirm" tap sent when the button is pressed.
     */
    override fun trackRedeemSuccess(itemId: String) {
        analytics.trackEvent(
            "confirm",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    companion object
}
