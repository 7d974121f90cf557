/*
 * Holds one slide's caption, headline and image as Gson maps them from JSON. It also implements
 * Parcelable, so Android can flatten it into a Parcel and rebuild it.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A data class to handle SlideItem Response
 */
data class NCPSlideItem(
        @SerializedName(value = "caption")
        val caption: String?,

        @SerializedName(value = "headline")
        val headline: String?,

        @SerializedName(value = "image")
        val image: NCPImageAsset?
): Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them; a change to either order
     * would give fields the wrong values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(NCPImageAsset::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
        parcel.writeString(headline)
        parcel.writeParcelable(image, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this Creator through the static CREATOR field to rebuild single items and
     * arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NCPSlideItem> {
        override fun createFromParcel(parcel: Parcel): NCPSlideItem {
            return NCPSlideItem(parcel)
        }

        override fun newArray(size: Int): Array<NCPSlideItem?> {
            return arrayOfNulls(size)
        }
    }

}
