/*
 * Parcelable data class for a content provider's link, display name and logo, filled by Gson
 * through the serialized names. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, so the two must change together.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Provider(
    @SerializedName("url")
        val url: String?,
    @SerializedName("displayName")
        val displayName: String?,
    @SerializedName("logo")
        val logo: NCPImageAsset
) : Parcelable {

    /**
     * Reads url, displayName, then logo, matching the write order below. A null string read back
     * becomes "" rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable<NCPImageAsset>(NCPImageAsset::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(displayName)
        parcel.writeParcelable(logo, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Provider> {
        override fun createFromParcel(parcel: Parcel): Provider = Provider(parcel)

        override fun newArray(size: Int): Array<Provider?> = arrayOfNulls(size)
    }
}
