/*
 * Describes one rendition of an image: its height, width, URL and tag, filled by Gson. It is also
 * exposed through IResolution with non-null getters. The four fields are parcelled as int, string,
 * string, int, in the same order for writing and reading.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.muxer.interfaces.IResolution

data class NCPImage(
        @SerializedName("height") val imageHeight: Int,
        @SerializedName("tag") val imageTag: String?,
        @SerializedName("url") val imageUrl: String?,
        @SerializedName("width") val imageWidth: Int


) : Parcelable

    , IResolution {
    // Returns false for every image, whatever its width and height; isSquare and isLargeCard below
    // do the same.
    fun isCard(): Boolean {
        return false
    }

    fun isSquare(): Boolean {
        return false
    }


    fun isLargeCard(): Boolean {
        return false
    }

    companion object CREATOR : Parcelable.Creator<NCPImage> {
        override fun createFromParcel(parcel: Parcel): NCPImage {
            return NCPImage(parcel)
        }

        override fun newArray(size: Int): Array<NCPImage?> {
            return arrayOfNulls(size)
        }

        /**
         * A tag equal to this value marks the original rendition in isOriginal.
         */
        const val TAG_ORIGINAL = "original"
    }

    // Reads height, tag, url and width in exactly the order writeToParcel writes them.
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()) {
    }

    // A missing tag also counts as the original, so tag "original" or null gives true and any
    // other tag gives false.
    override val isOriginal: Boolean get() {
        return TAG_ORIGINAL == imageTag || imageTag == null
    }

    override val height: Int get() {
        return imageHeight
    }

    // A null tag becomes "", so IResolution callers never see null; url below works the same way.
    override val tag: String get() {
        return imageTag ?: ""
    }

    override val url: String get() {
        return imageUrl ?: ""
    }

    override val width: Int get() {
        return imageWidth
    }

    // The nullable tag and url are written with writeString, so a null value comes back as null on
    // reading.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(imageHeight)
        parcel.writeString(imageTag)
        parcel.writeString(imageUrl)
        parcel.writeInt(imageWidth)
    }

    override fun describeContents(): Int {
        return 0
    }

}
