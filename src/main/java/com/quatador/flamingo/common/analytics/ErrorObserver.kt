package com.quatador.flamingo.common.analytics

/**
 * The redeem screens' analytics events, each for one item id.
 */
interface ErrorObserver {

    fun trackRedeemScreen(itemId: String)

    fun trackShopConfirm(itemId: String)

    fun trackGoBack(itemId: String)

    fun trackConfirm(itemId: String)

}
