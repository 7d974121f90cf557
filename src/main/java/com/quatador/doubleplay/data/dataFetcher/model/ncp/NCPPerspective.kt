/*
 * Holds the text of an NCP news item's perspective, filled by Gson and carried between components
 * as a Parcelable.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The perspective of an NCP news item.
 */
data class NCPPerspective(
        @SerializedName("text") val text: String?
) : Parcelable {
    /**
     * Reads the one string writeToParcel writes; null text comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NCPPerspective> {
        override fun createFromParcel(parcel: Parcel): NCPPerspective = NCPPerspective(parcel)

        override fun newArray(size: Int): Array<NCPPerspective?> = arrayOfNulls(size)
    }
}
