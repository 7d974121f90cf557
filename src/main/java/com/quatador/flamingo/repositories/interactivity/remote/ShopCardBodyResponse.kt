/*
 * Validates a shop card payload and converts it into a ShopCardBody. The card's own fields are
 * checked first. Each inventory item is then mapped through ShopCardInventoryItemResponse, and
 * failed items are logged and dropped rather than failing the card. The card fails only if no item
 * survives.
 */
package com.quatador.flamingo.repositories.interactivity.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.interactivity.shop.ShopCardBody
import com.quatador.flamingo.repositories.interactivity.shop.ShopCardInventoryItem
import timber.log.Timber

data class ShopCardBodyResponse(
    @SerializedName("id") val id: String?,
    @SerializedName("cardDuration") val cardDuration: Long?,
    @SerializedName("iconDuration") val iconDuration: Long?,
    @SerializedName("showAffiliateDisclaimer") val showAffiliateDisclaimer: Boolean?,
    @SerializedName("shopCardToInventoryItems") val shopCardInventoryItemsResponse: List<ShopCardInventoryItemResponse>?
) : ResultMapper<ShopCardBody> {

    companion object {
        private val TAG = ShopCardBodyResponse::class.java.simpleName
    }

    /**
     * cardDuration must be strictly positive, but iconDuration may be 0. For example, cardDuration
     * 0 fails while iconDuration 0 passes.
     */
    override fun map(): Result<ShopCardBody> {
        when {
            id == null -> return Result.Failure(ResponseException("ShopCard's id is null"))
            id.isEmpty() -> return Result.Failure(ResponseException("ShopCard's id is empty"))
            cardDuration == null -> return Result.Failure(ResponseException("ShopCard's card duration is null"))
            cardDuration <= 0 -> return Result.Failure(ResponseException("ShopCard's card duration is invalid"))
            iconDuration == null -> return Result.Failure(ResponseException("ShopCard's icon duration is null"))
            iconDuration < 0 -> return Result.Failure(ResponseException("ShopCard's icon duration is invalid"))
            shopCardInventoryItemsResponse == null -> return Result.Failure(ResponseException("ShopCard's inventory items list is null"))
        }

        // Items that fail to parse are logged and skipped
        val shopItems = shopCardInventoryItemsResponse!!
            .map { mapShopCardInventoryItems(it) }
            .filterIsInstance<Result.Success<ShopCardInventoryItem>>()
            .map { it.data }

        // This covers both an empty list from the server and a list where every item failed. For
        // example, three items that all fail to parse leave nothing and reject the card.
        if (shopItems.isEmpty()) {
            return Result.Failure(ResponseException("ShopCard's items list is empty"))
        }

        // A missing affiliate-disclaimer flag is treated as false.
        return Result.Success(
            ShopCardBody(
                id!!, cardDuration!!, iconDuration!!,
                showAffiliateDisclaimer ?: false,
                shopItems
            )
        )
    }

    /**
     * Logs the failure reason through Timber and returns the result unchanged, so the caller can
     * filter out failures without losing the log.
     */
    private fun mapShopCardInventoryItems(response: ShopCardInventoryItemResponse): Result<ShopCardInventoryItem> {
        val result = response.map()
        if (result is Result.Failure) {
            Timber.e("Couldn't parse interaction. Reason: ${result.error?.toString()}")
        }
        return result
    }
}
