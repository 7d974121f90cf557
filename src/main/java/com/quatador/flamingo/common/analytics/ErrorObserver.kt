package com.quatador.flamingo.common.analytics

/**
 * The redeem screens' analytics events, each for one item id.
 */
interface ErrorObserver {

    fun trackScreenShown(itemId: String)

    fun trackConfirmClicked(itemId: String)

    fun trackBackPressed(itemId: String)

    fun trackRedeemSuccess(itemId: String)

}
