/*
 * Parcelable Gson model of a tweet made of four nullable strings: author, handle, text and url.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NCPTweet(
    @SerializedName("author") val author: String?,
    @SerializedName("handle") val handle: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("url") val url: String?
) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel writes them; reordering either side would
     * swap fields after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(author)
        parcel.writeString(handle)
        parcel.writeString(text)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android uses this CREATOR to rebuild NCPTweet objects and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NCPTweet> {
        override fun createFromParcel(parcel: Parcel): NCPTweet {
            return NCPTweet(parcel)
        }

        override fun newArray(size: Int): Array<NCPTweet?> {
            return arrayOfNulls(size)
        }
    }

}
