/*
 * Holds one media stream's mime type, URL, duration, size and uuid as read by Gson. It moves
 * between Android components through Parcel, writing fields in declaration order and reading them
 * back in that same order.
 */
package com.quatador.doubleplay.data.dataFetcher.model.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Stream(
        @SerializedName("mime_type") val mimeType: String? = "",
        @SerializedName("url") val url: String?= "",
        @SerializedName("duration") val duration: Int,
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("uuid") var uuid: String? = ""
) :Parcelable {

    /**
     * Reads in the exact order writeToParcel writes; reordering either side would shift every
     * later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null strings go out as "", so a null mimeType, url or uuid comes back as an empty string
        // after a round trip.
        parcel.writeString(mimeType?:"")
        parcel.writeString(url?:"")
        parcel.writeInt(duration)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(uuid?:"")
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Stream> {
        override fun createFromParcel(parcel: Parcel): Stream {
            return Stream(parcel)
        }

        override fun newArray(size: Int): Array<Stream?> {
            return arrayOfNulls(size)
        }
    }
}
