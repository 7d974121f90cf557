/*
 * Validates one shop card inventory entry and wraps its nested InventoryItemResponse. A failure of
 * the nested item is logged and propagated to the caller.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.shop.ShopCardInventoryItem
import com.quatador.flamingo.repositories.shop.model.InventoryItem
import com.quatador.flamingo.repositories.shop.remote.InventoryItemResponse
import timber.log.Timber

data class ShopCardInventoryItemResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("inventoryItem") val inventoryItemResponse: InventoryItemResponse?
) : ResultMapper<ShopCardInventoryItem> {
    /**
     * The entry needs a non-empty id and a nested item. The checks stop at the first failure.
     */
    override fun map(): Result<ShopCardInventoryItem> {
        when {
            id == null -> return Result.Failure(ResponseException("ShopCard's inventoryItem id is null"))
            id.isEmpty() -> return Result.Failure(ResponseException("ShopCard's inventoryItem id is empty"))
            inventoryItemResponse == null -> return Result.Failure(ResponseException("ShopCard's inventory item is null"))
        }

        val result = mapShopCardInventoryItem(inventoryItemResponse!!)
        // A failed nested item is returned as is, so ShopCardBodyResponse can drop this entry.
        if (result is Result.Failure) return result

        // The outer id is kept separately from the id of the wrapped InventoryItem.
        return Result.Success(ShopCardInventoryItem(id!!, (result as Result.Success).data))
    }

    /**
     * Logs any mapping failure before returning the result untouched.
     */
    private fun mapShopCardInventoryItem(response: InventoryItemResponse): Result<InventoryItem> {
        val result = response.map()
        if (result is Result.Failure) {
            Timber.e("Couldn't parse interaction. Reason: ${result.error?.toString()}")
        }
        return result
    }
}
