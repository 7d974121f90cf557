/*
 * Holds an NCP article body's HTML from the "markup" key, parcelled so it can travel with the
 * article between components.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The body of an NCP article as HTML markup.
 */
data class NCPBody(
        @SerializedName("markup") val markup: String?
) : Parcelable {
    /**
     * Reads back the single string written by writeToParcel; null markup stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(markup)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NCPBody> {
        override fun createFromParcel(parcel: Parcel): NCPBody = NCPBody(parcel)

        override fun newArray(size: Int): Array<NCPBody?> = arrayOfNulls(size)
    }
}
