/*
 * Holds the uuid of a video embedded in a story; Gson fills it from JSON, and it travels between
 * Android components as a Parcelable.
 */
package com.quatador.doubleplay.data.dataFetcher.model.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A video embedded in a story, by uuid.
 */
data class EmbeddedVideo(
        @SerializedName("uuid") val uuid: String?
) : Parcelable {
    /**
     * Reads the one string writeToParcel writes; a null uuid comes back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EmbeddedVideo> {
        override fun createFromParcel(parcel: Parcel): EmbeddedVideo = EmbeddedVideo(parcel)

        override fun newArray(size: Int): Array<EmbeddedVideo?> = arrayOfNulls(size)
    }
}
