/*
 * Holds a shop card's durations, its disclaimer flag and its inventory options, and flattens them
 * into a Parcel and back. The options are written as a count followed by each item's own data. The
 * reader loops over that count, so each item consumes its bytes from the shared Parcel in
 * sequence.
 */
package com.quatador.flamingo.repositories.interactivity.shop

import android.os.Parcel
import android.os.Parcelable

data class ShopCardBody(
    private val id: String,
    internal val cardDuration: Long,
    private val iconDuration: Long,
    val showAffiliateDisclaimer: Boolean,
    val options: List<ShopCardInventoryItem>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeLong(cardDuration)
        parcel.writeLong(iconDuration)
        // The Boolean is stored as an Int. The reader treats any nonzero value as true.
        parcel.writeInt(if (showAffiliateDisclaimer) 1 else 0)
        // The count comes before the items so the reader knows how many to read. An empty list
        // writes only 0 and reads back as an empty list.
        parcel.writeInt(options.size)
        options.forEach { option ->
            option.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ShopCardBody> = ShopCardBodyCreator()
    }

    class ShopCardBodyCreator : Parcelable.Creator<ShopCardBody> {
        /**
         * Fields are read in exactly the order writeToParcel writes them. This position is also
         * where ShopCard's reader hands over the Parcel.
         */
        override fun createFromParcel(parcel: Parcel): ShopCardBody {
            val id = parcel.readString()!!
            val cardDuration = parcel.readLong()
            val iconDuration = parcel.readLong()
            val showAffiliateDisclaimer = parcel.readInt() != 0
            val optionCount = parcel.readInt()
            val options = mutableListOf<ShopCardInventoryItem>()

            // The items are rebuilt in their original order, because each creator call continues
            // from where the previous item ended.
            for (i in 0 until optionCount) {
                options.add(
                    ShopCardInventoryItem.CREATOR.createFromParcel(parcel)
                )
            }

            return ShopCardBody(
                id = id,
                cardDuration = cardDuration,
                iconDuration = iconDuration,
                showAffiliateDisclaimer = showAffiliateDisclaimer,
                options = options
            )
        }

        override fun newArray(size: Int): Array<ShopCardBody?> {
            return arrayOfNulls(size)
        }
    }
}
