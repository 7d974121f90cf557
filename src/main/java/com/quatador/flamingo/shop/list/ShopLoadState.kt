/*
 * Shop list load phases: Loading and Loaded carry list entries, Failed an optional exception.
 */
package com.quatador.flamingo.shop.list

sealed class ShopLoadState {
    object Idle : ShopLoadState()
    data class Loading(val items: List<ListEntry>) : ShopLoadState()
    data class Loaded(val items: List<ListEntry>) : ShopLoadState()
    data class Failed(val exception: Exception?) : ShopLoadState()
}
