/*
 * Envelope returned by ShopApi.fetchItem, holding the wrapped item under "data" plus a raw status
 * string.
 */
package com.quatador.flamingo.repositories.shop.remote

import com.google.gson.annotations.SerializedName

data class InventoryItemStreamResponse(@SerializedName("data") val data: InventoryItemResponseWrapper,
                                       @SerializedName("status") val status: String)
