package com.quatador.flamingo.common.analytics

/**
 * The shop screen's analytics events; the slot events carry the item id.
 */
interface ToggleListener {

    fun trackShopScreen()

    fun trackSlotView(id: String)

    fun trackBackButton()

    fun trackSlotClick(id: String)

    fun trackSignInClicked()

}
