/*
 * Models one image rendition (height, width, URL, tag), built by Gson, from an NCPImage or from a
 * Parcel. The tag alone classifies it: isOriginal, isSquare and isCard compare it with the
 * companion's constants.
 */
package com.quatador.doubleplay.data.dataFetcher.model.common

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPImage
import com.quatador.doubleplay.muxer.interfaces.IResolution

data class Resolution(
        @SerializedName("height") override val height: Int = 0,
        @SerializedName("tag") override val tag: String = "",
        @SerializedName("url") override val url: String = "",
        @SerializedName("width") override val width: Int = 0) : IResolution, Parcelable {

    /**
     * Reads height, tag, url and width in the same order writeToParcel writes them; a null string
     * read back becomes an empty string.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt())

    /**
     * A null tag or url from the NCPImage becomes an empty string, so none of the tag checks
     * match.
     */
    constructor(ncpImage: NCPImage) : this(ncpImage.height,
            ncpImage.tag ?: "",
            ncpImage.url ?: "",
            ncpImage.width)

    override val isOriginal: Boolean get() {
        return TAG_ORIGINAL == tag
    }

    fun isSquare(): Boolean {
        return TAG_SQUARE == tag
    }

    fun isCard(): Boolean {
        return TAG_CARD == tag
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(height)
        writeString(tag)
        writeString(url)
        writeInt(width)
    }

    /**
     * Android finds the Parcelable factory through a static CREATOR, and naming the companion
     * CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<Resolution> {

        const val TAG_ORIGINAL = "original"
        const val TAG_CARD = "fit-width-640"
        const val TAG_SQUARE = "square-140x140"

        override fun createFromParcel(parcel: Parcel): Resolution {
            return Resolution(parcel)
        }

        override fun newArray(size: Int): Array<Resolution?> {
            return arrayOfNulls(size)
        }
    }
}
