/*
 * Holds the total season count of an NCP show item from the "totalCount" key, parcelled with the
 * item.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The seasons block of an NCP show item.
 */
data class NCPSeasonItems(
        @SerializedName("totalCount") val totalCount: Int
) : Parcelable {
    /**
     * Reads back the single int writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalCount)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up this CREATOR to rebuild the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<NCPSeasonItems> {
        override fun createFromParcel(parcel: Parcel): NCPSeasonItems = NCPSeasonItems(parcel)

        override fun newArray(size: Int): Array<NCPSeasonItems?> = arrayOfNulls(size)
    }
}
