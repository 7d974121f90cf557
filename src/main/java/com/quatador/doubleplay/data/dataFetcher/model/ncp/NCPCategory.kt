/*
 * Holds an NCP item's category code from the "code" key, filled by Gson and carried between
 * components as a Parcelable.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A category of an NCP item, by code.
 */
data class NCPCategory(
        @SerializedName("code") val code: String?
) : Parcelable {
    /**
     * Reads the one string writeToParcel writes; a null code comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NCPCategory> {
        override fun createFromParcel(parcel: Parcel): NCPCategory = NCPCategory(parcel)

        override fun newArray(size: Int): Array<NCPCategory?> = arrayOfNulls(size)
    }
}
