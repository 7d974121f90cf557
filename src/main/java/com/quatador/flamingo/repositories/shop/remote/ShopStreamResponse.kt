/*
 * Envelope returned by ShopApi.fetchItems, pairing the ShopStreamResponseData payload under "data"
 * with a raw status string.
 */
package com.quatador.flamingo.repositories.shop.remote

import com.google.gson.annotations.SerializedName

data class ShopStreamResponse(@SerializedName("data") val data: ShopStreamResponseData,
                              @SerializedName("status") val status: String)
