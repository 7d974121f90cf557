package com.quatador.flamingo.common.analytics

/**
 * Every call but trackSignInClicked takes the item id.
 */
interface ScreenLogger {


    fun trackShopItem(itemId: String)

    fun trackShopLocked(itemId: String)


    fun trackBackButton(itemId: String)

    fun trackShopRedeem(itemId: String)

    fun trackAffiliateLinkClick(itemId: String)

    fun trackSignInClicked()

}
