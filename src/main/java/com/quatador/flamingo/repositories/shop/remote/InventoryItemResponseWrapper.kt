/*
 * Unwraps the single item nested under the "InventoryItem" key of a response's data.
 */
package com.quatador.flamingo.repositories.shop.remote

import com.google.gson.annotations.SerializedName

data class InventoryItemResponseWrapper(@SerializedName("InventoryItem") val inventoryItemResponse: InventoryItemResponse)
