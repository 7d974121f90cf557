package com.quatador.flamingo.shop.analytics

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.ScreenLogger
import com.quatador.mobile.analytics.AnalyticsConstants

/**
 * Every method except trackSignInClicked sends the item as "pstaid". trackSignInClicked takes no
 * item and sends only the section and subsection.
 */
class ShopItemAnalytics(private val analytics: AnalyticsTracker) : ScreenLogger {
    /**
     * This method and trackShopLocked both send screen views for one item, under different event
     * names.
     */
    override fun trackShopItem(itemId: String) {
        analytics.trackEvent(
            "shop_item",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "content", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    override fun trackShopLocked(itemId: String) {
        analytics.trackEvent(
            "shop_locked",
            true,
            AnalyticsConstants.EventType.SCREEN_VIEW,
            AnalyticsConstants.EventTrigger.SCREEN_VIEW,
            mapOf("p_sec" to "content", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    override fun trackBackButton(itemId: String) {
        analytics.trackEvent(
            "shop_item_android_back_button",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "content", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    /**
     * This method and trackAffiliateLinkClick use section "page", while the other item events use
     * "content". The maps are sent exactly as written.
     */
    override fun trackShopRedeem(itemId: String) {
        analytics.trackEvent(
            "shop_redeem",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    override fun trackAffiliateLinkClick(itemId: String) {
        analytics.trackEvent(
            "shop_affiliate_link_click",
            true,
            AnalyticsConstants.EventType.STANDARD,
            AnalyticsConstants.EventTrigger.TAP,
            mapOf("p_sec" to "page", "p_subsec" to "shop", "pstaid" to itemId)
        )
    }

    override fun trackSignInClicked() {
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
