/*
 * Holds an NCP article's canonical url, read by Gson from the "url" key, and carries it between
 * components as a Parcelable.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The canonical url of an NCP article.
 */
data class NCPCanonicalUrl(
        @SerializedName("url") val url: String?
) : Parcelable {
    /**
     * Rebuilds from the one string writeToParcel writes; a null url stays null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NCPCanonicalUrl> {
        override fun createFromParcel(parcel: Parcel): NCPCanonicalUrl = NCPCanonicalUrl(parcel)

        override fun newArray(size: Int): Array<NCPCanonicalUrl?> = arrayOfNulls(size)
    }
}
