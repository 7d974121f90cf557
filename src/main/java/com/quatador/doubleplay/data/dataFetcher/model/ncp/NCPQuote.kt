/*
 * Holds a quote of an NCP news item together with its style, filled by Gson and parcelled with the
 * item.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A quote of an NCP news item.
 */
data class NCPQuote(
        @SerializedName("quote") val quote: String?,
        @SerializedName("style") val style: String?
) : Parcelable {
    /**
     * Reads quote, then style, in the order writeToParcel writes them; changing the order on one
     * side only would swap the two strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(quote)
        parcel.writeString(style)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NCPQuote> {
        override fun createFromParcel(parcel: Parcel): NCPQuote = NCPQuote(parcel)

        override fun newArray(size: Int): Array<NCPQuote?> = arrayOfNulls(size)
    }
}
