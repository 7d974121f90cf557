package com.quatador.flamingo.shop.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.ScreenLogger
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Every method except logInfo sends the item as "pstaid". logInfo takes no item and sends only the
 * section and subsection.
 */
class ShopItemAnalytics(private val analytics: AnalyticsTracker) : ScreenLogger {
    /**
     * This method and logScreen both send screen views for one item, under different event names.
     */
    override fun onScreenShown(itemId: String) {
        analytics.trackEvent(
            "shop_item",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "content", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    override fun logScreen(itemId: String) {
        analytics.trackEvent(
            "shop_locked",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "content", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    override fun logAction(itemId: String) {
        analytics.trackEvent(
            "shop_item_android_back_button",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "content", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    /**
     * This method and logWarning use section "page", while the other item events use "content".
     * The maps are sent exactly as written.
     */
    override fun logError(itemId: String) {
        analytics.trackEvent(
            "shop_redeem",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    override fun logWarning(itemId: String) {
        analytics.trackEvent(
            "shop_affiliate_link_click",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    override fun logInfo() {
        analytics.trackEvent(
            "signin_clicked",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "content", "p_subsec" to "shop")
        )
    }

    companion object
}
