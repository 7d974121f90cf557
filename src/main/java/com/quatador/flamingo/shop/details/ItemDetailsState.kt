/*
 * States of an item details screen: idle, loaded normally or in guest mode with ItemDetails, done,
 * or failed with an optional cause.
 */
package com.quatador.flamingo.shop.details

sealed class ItemDetailsState {
    object Idle : ItemDetailsState()
    data class Loaded(val itemDetails: ItemDetails) : ItemDetailsState()
    data class LoadedInGuestMode(val itemDetails: ItemDetails) : ItemDetailsState()
    object Done : ItemDetailsState()
    data class Failed(val error: Throwable?) : ItemDetailsState()
}
