/*
 * Holds an NCP item's comments context id and comment count, filled by Gson and parcelled with the
 * item.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The comments (Canvass) context of an NCP item: its context id and comment count.
 */
data class NCPCanvass(
        @SerializedName("contextId") val contextId: String?,
        @SerializedName("count") val count: Int
) : Parcelable {
    /**
     * Reads the string, then the int, in the order writeToParcel writes them; changing the order
     * on one side only would misread the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contextId)
        parcel.writeInt(count)
    }

    /**
     * Returns zero because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NCPCanvass> {
        override fun createFromParcel(parcel: Parcel): NCPCanvass = NCPCanvass(parcel)

        override fun newArray(size: Int): Array<NCPCanvass?> = arrayOfNulls(size)
    }
}
