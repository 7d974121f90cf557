package com.quatador.flamingo.shop.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.ToggleListener
import com.quatador.mobile.analytics.c_2

/**
 * The "With" variants send the id under "g", and the plain variants send no id.
 */
class ShopScreenAnalytics(private val analytics: AnalyticsTracker) : ToggleListener {
    override fun onEnabled() {
        analytics.trackEvent(
            "shop_screen",
            true,
            c_2.e_2.SCREEN_VIEW,
            c_2.d_2.SCREEN_VIEW,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "pt" to "minihome")
        )
    }

    /**
     * This is the only event here that uses the SCROLL trigger rather than TAP or SCREEN_VIEW.
     */
    override fun onEnabledWith(id: String) {
        analytics.trackEvent(
            "stream_slot_view",
            true,
            c_2.e_2.STANDARD,
            c_2.d_2.SCROLL,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "g" to id)
        )
    }

    override fun onDisabled() {
        analytics.trackEvent(
            "shop_android_back_button",
            true,
            c_2.e_2.STANDARD,
            c_2.d_2.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop")
        )
    }

    override fun onDisabledWith(id: String) {
        analytics.trackEvent(
            "stream_slot_click",
            true,
            c_2.e_2.STANDARD,
            c_2.d_2.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "g" to id)
        )
    }

    /**
     * This sends the same "signin_clicked" name as ShopItemAnalytics.logInfo, but with section
     * "page" instead of "content".
     */
    override fun onReset() {
        analytics.trackEvent(
            "signin_clicked",
            true,
            c_2.e_2.STANDARD,
            c_2.d_2.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop")
        )
    }

    companion object
}
