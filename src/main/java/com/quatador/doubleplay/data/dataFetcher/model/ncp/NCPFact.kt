/*
 * Carries one fact string and its style, filled by Gson from the "fact" and "style" keys. It can
 * also be written to and rebuilt from an Android Parcel, with both strings kept in a fixed order.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NCPFact(
        @SerializedName("fact") val fact: String?,
        @SerializedName("style") val style: String?
) : Parcelable {
    /**
     * Reads fact and then style, the order writeToParcel writes them; if one order changes without
     * the other, the two values swap.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fact)
        parcel.writeString(style)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this CREATOR to rebuild a single fact or an array of facts from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NCPFact> {
        override fun createFromParcel(parcel: Parcel): NCPFact {
            return NCPFact(parcel)
        }

        override fun newArray(size: Int): Array<NCPFact?> {
            return arrayOfNulls(size)
        }
    }

}
