/*
 * Holds an NCP item's bookmark count from the "count" key, parcelled so it can travel with the
 * item.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The bookmarks block of an NCP item.
 */
data class NCPBookmarks(
        @SerializedName("count") val count: Int
) : Parcelable {
    /**
     * Reads back the single int writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NCPBookmarks> {
        /**
         * Android looks up this CREATOR to rebuild the object from a parcel.
         */
        override fun createFromParcel(parcel: Parcel): NCPBookmarks = NCPBookmarks(parcel)

        override fun newArray(size: Int): Array<NCPBookmarks?> = arrayOfNulls(size)
    }
}
