/*
 * Pairs an option id with an InventoryItem. It is parceled as the id followed by the item's own
 * parcel data, and read back in that same order.
 */
package com.quatador.flamingo.repositories.interactivity.shop

import android.os.Parcel
import android.os.Parcelable
import com.quatador.flamingo.repositories.shop.model.InventoryItem

data class ShopCardInventoryItem(
    private val id: String,
    val inventoryItem: InventoryItem
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        inventoryItem.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ShopCardInventoryItem> = ShopCardInventoryItemCreator()
    }

    class ShopCardInventoryItemCreator : Parcelable.Creator<ShopCardInventoryItem> {
        /**
         * The id is read first to match the write order, and InventoryItem's CREATOR continues
         * from the same position. The !! throws if the creator returns null.
         */
        override fun createFromParcel(parcel: Parcel) = ShopCardInventoryItem(
            id = parcel.readString()!!,
            inventoryItem = InventoryItem.CREATOR.createFromParcel(parcel)!!
        )

        override fun newArray(size: Int): Array<ShopCardInventoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
