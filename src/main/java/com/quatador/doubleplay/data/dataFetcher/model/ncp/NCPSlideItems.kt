/*
 * Wraps the list of slide items that Gson parses from JSON and makes it Parcelable. It writes the
 * list as a typed list, and the Parcel constructor reads it back the same way.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A data class to handle SlideItems Response
 */
data class NCPSlideItems(
        @SerializedName(value = "slideItems")
        val slideItems: List<NCPSlideItem>?
): Parcelable {
    /**
     * createTypedArrayList uses the NCPSlideItem CREATOR to rebuild each element, and a null list
     * written by writeTypedList comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(NCPSlideItem))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(slideItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NCPSlideItems> {
        override fun createFromParcel(parcel: Parcel): NCPSlideItems {
            return NCPSlideItems(parcel)
        }

        override fun newArray(size: Int): Array<NCPSlideItems?> {
            return arrayOfNulls(size)
        }
    }

}
