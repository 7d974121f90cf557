/*
 * Gson maps the JSON object holding a page of inventory items and its paging info.
 */
package com.quatador.flamingo.repositories.shop.remote

import com.google.gson.annotations.SerializedName
import com.quatador.flamingo.repositories.PageInfo

data class ShopStreamResponseContent(
    @SerializedName("inventoryItems")
    val items: List<InventoryItemResponse>,
    @SerializedName("pageInfo")
    val pageInfo: PageInfo
)
