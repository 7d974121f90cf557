/*
 * Image metadata with several resolutions, made parcelable for passing between components. A URL
 * lookup first tries an exact size match, then the resolution tagged original, then
 * originalImage's own URL. Parceling writes the original image inline, then the list as a count
 * followed by each entry. The creator reads these back in the same order.
 */
package com.quatador.flamingo.repositories

import android.os.Parcel
import android.os.Parcelable

data class Thumbnail(
        val altText: String,
        val originalImage: ImageResolution,
        val type: String,
        val imageResolutionsList: List<ImageResolution>) : Parcelable {

    fun getUrl(): String = imageResolutionsList
            .asSequence()
            .filter { it.tag == "original" }
            .firstOrNull()?.url ?: originalImage.url

    /**
     * For example, asking for 100x100 when only 200x200 and an original-tagged entry exist returns
     * the original-tagged URL.
     */
    fun getUrlForSize(width: Int, height: Int): String {
        return imageResolutionsList
                .asSequence()
                .filter { it.width == width && it.height == height }
                .firstOrNull()?.url ?: getUrl()
    }

    class ThumbnailCreator : Parcelable.Creator<Thumbnail> {

        override fun createFromParcel(parcel: Parcel): Thumbnail {
            val altText = parcel.readString()
            val originalImage = ImageResolution.CREATOR.createFromParcel(parcel)
            val type = parcel.readString()

            // The count prefix tells how many ImageResolution records follow, and it also presizes
            // the list.
            val size = parcel.readInt()
            val imageResolutionsList = ArrayList<ImageResolution>(size)
            repeat(size) {
                imageResolutionsList.add(ImageResolution.CREATOR.createFromParcel(parcel))
            }

            return Thumbnail(altText, originalImage, type, imageResolutionsList)

        }

        override fun newArray(size: Int): Array<Thumbnail?> = arrayOfNulls(size)

    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, p1: Int) = parcel.run {
        writeString(altText)
        // Nested resolutions are written without a class marker, so the reader calls
        // ImageResolution.CREATOR directly.
        originalImage.writeToParcel(parcel, 0)
        writeString(type)
        writeInt(imageResolutionsList.size)
        imageResolutionsList.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Thumbnail> = ThumbnailCreator()
    }

}
