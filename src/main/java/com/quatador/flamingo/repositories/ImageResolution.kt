/*
 * Holds one sized image variant with its tag and URL, and is passed between Android components as
 * a Parcelable. writeToParcel writes height, tag, width and url, and the creator reads them back
 * in that same order, so the two must change together.
 */
package com.quatador.flamingo.repositories

import android.os.Parcel
import android.os.Parcelable

data class ImageResolution(
        val height: Int,
        val tag: String,
        val width: Int,
        val url: String) : Parcelable {

    class ImageResolutionCreator : Parcelable.Creator<ImageResolution> {

        override fun createFromParcel(parcel: Parcel): ImageResolution =
                ImageResolution(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString())

        override fun newArray(size: Int): Array<ImageResolution?> = arrayOfNulls(size)

    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeInt(height)
        writeString(tag)
        writeInt(width)
        writeString(url)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ImageResolution> = ImageResolutionCreator()
    }

}
