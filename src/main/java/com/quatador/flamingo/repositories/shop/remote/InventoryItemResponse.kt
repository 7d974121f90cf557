/*
 * Converts a Gson-deserialized shop inventory item into the domain InventoryItem, wrapped in a
 * Result. map() runs its checks in a fixed order and returns the first failure as a
 * ResponseException, so one bad field stops the whole mapping. The nested brand goes through its
 * own map() via extractBrand. Later checks depend on the resolved item type: affiliate items need
 * a URL and a positive price, and all other types need a quantity and a points price.
 */
package com.quatador.flamingo.repositories.shop.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.common.Result
import com.quatador.flamingo.common.ResultMapper
import com.quatador.flamingo.common.error.ResponseException
import com.quatador.flamingo.repositories.shop.model.Brand
import com.quatador.flamingo.repositories.shop.model.InventoryItem

data class InventoryItemResponse(@SerializedName("id") val id: String?,
                                 @SerializedName("imageUrl") val imageUrl: String?,
                                 @SerializedName("brand") val brandResponse: BrandResponse?,
                                 @SerializedName("title") val title: String?,
                                 @SerializedName("subtitle") val subtitle: String?,
                                 @SerializedName("description") val description: String?,
                                 @SerializedName("redeemDetails") val redeemDetails: String?,
                                 @SerializedName("pointsPricing") val pointsPricing: Int?,
                                 @SerializedName("availableQuantity") val availableQuantity: Int?,
                                 @SerializedName("displayOrder") val displayOrder: Int?,
                                 @SerializedName("monetaryValue") val monetaryValue: Int?,
                                 @SerializedName("price") val price: String?,
                                 @SerializedName("vendorProductId") val vendorProductId: String?,
                                 @SerializedName("vendor") val vendor: String?,
                                 @SerializedName("inventoryItemType") val inventoryItemType: String?,
                                 @SerializedName("affiliateUrl") val affiliateUrl: String?) : ResultMapper<InventoryItem> {

    /**
     * Each check returns early, so the failure message names only the first problem found. A
     * Success means id, brand id and item type were all non-empty and recognised.
     */
    override fun map(): Result<InventoryItem> {
        if (id.isNullOrEmpty()) {
            return Result.Failure(ResponseException("Shop Inventory item id is null/empty"))
        }

        // A brand that is absent and a brand whose own mapping fails both come back as null here,
        // and both are reported as the same brand id failure below.
        val brand = extractBrand()

        if (brand == null || brand!!.id.isEmpty()) {
            return Result.Failure(ResponseException("Shop Inventory item brand id is null/empty"))
        }

        val itemType = inventoryItemType
                ?: return Result.Failure(ResponseException("InventoryItem's inventoryItemType is missing"))

        // Matching is exact and case-sensitive. "COUPON" and "COUPON_SINGLE_USE" both become
        // COUPON_SINGLE_USE, and "COUPONBULK" becomes COUPON_MULTI_USE, while "coupon" falls to
        // the unknown branch.
        val inventoryItemAvailableType = when (itemType) {
            "" -> return Result.Failure(ResponseException("InventoryItem's inventoryItemType is empty"))
            "COUPON", "COUPON_SINGLE_USE" -> InventoryItem.InventoryItemType.COUPON_SINGLE_USE
            "COUPON_MULTI_USE", "COUPONBULK" -> InventoryItem.InventoryItemType.COUPON_MULTI_USE
            "AFFILIATE" -> InventoryItem.InventoryItemType.AFFILIATE
            "GIFT_CARD" -> InventoryItem.InventoryItemType.GIFT_CARD
            else -> return Result.Failure(ResponseException("InventoryItem's inventoryItemType is unknown: $inventoryItemType"))
        }

        if (inventoryItemAvailableType == InventoryItem.InventoryItemType.AFFILIATE) {
            if (affiliateUrl.isNullOrEmpty()) {
                return Result.Failure(ResponseException("Shop inventory item $id is missing affiliateUrl for affiliate inventoryItemType"))
            }
            // A null or unparsable price counts as 0 and fails, so "abc" and "0" are rejected
            // while "0.5" passes.
            if ((price?.toFloatOrNull() ?: 0.0f) <= 0.0f) {
                return Result.Failure(ResponseException("Shop inventory item $id is missing price or price <= 0 for affiliate inventoryItemType"))
            }
        } else {
            // Only presence is checked here, so a zero or negative quantity or points price still
            // maps successfully.
            if (availableQuantity == null) {
                return Result.Failure(ResponseException("Shop inventory item $id is missing availableQuantity for non-affiliate inventoryItemType"))
            }
            if (pointsPricing == null) {
                return Result.Failure(ResponseException("Shop inventory item $id is missing point pricing for non-affiliate inventoryItemType"))
            }
        }

        // Missing text fields become empty strings. Pricing, quantity, vendor fields and
        // affiliateUrl pass through as they are, so an affiliate item may carry a null points
        // price.
        return Result.Success(InventoryItem(
                id,
                imageUrl ?: "",
                brand,
                title ?: "",
                subtitle ?: "",
                description ?: "",
                redeemDetails ?: "",
                pointsPricing,
                availableQuantity,
                monetaryValue,
                price,
                vendorProductId,
                vendor,
                inventoryItemAvailableType,
                affiliateUrl
        ))
    }

    /**
     * Keeps only the data of a Success and drops the failure detail from the brand's own mapping.
     */
    private fun extractBrand(): Brand? {
        val result = brandResponse?.map()
        return if (result is Result.Success) {
            result.data
        } else null
    }

}
