/*
 * Retrofit endpoints for the shop inventory, returning Deferred results for coroutine callers.
 */
package com.quatador.flamingo.repositories.shop.remote

import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface ShopApi {

    /**
     * Map values are sent as given, without encoding, after the fixed query=inventoryItems
     * parameter.
     */
    @GET("api/v1/gql/shop/inventory?query=inventoryItems")
    fun fetchItems(@QueryMap(encoded = true) query: Map<String, String> = emptyMap()): Deferred<ShopStreamResponse>

    @GET("api/v1/gql/shop/inventory")
    fun fetchItem(@QueryMap(encoded = true) query: Map<String, String>): Deferred<InventoryItemStreamResponse>
}
