/*
 * Gson wrapper: the "InventoryItems" JSON key holds the page content.
 */
package com.quatador.flamingo.repositories.shop.remote

import com.google.gson.annotations.SerializedName

data class ShopStreamResponseData(
    @SerializedName("InventoryItems")
    val content: ShopStreamResponseContent
)
