/*
 * Models an image asset: alt text, original size and URL, type, tag, and a list of sized
 * renditions. Gson fills these fields. getImageByTag searches the renditions by tag. parseImages
 * runs ImageUrlSelector over the renditions once and caches the small and regular logo URLs. The
 * cache fields are neither constructor parameters nor parcelled. So equals, copy and a Parcel
 * round trip all drop them.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.data.common.ImageUrls
import com.quatador.doubleplay.util.ImageUrlSelector

data class NCPImageAsset(
        @SerializedName("altText") val altText: String?,
        @SerializedName("originalHeight") val originalHeight: Int?,
        @SerializedName("originalUrl") val originalUrl: String?,
        @SerializedName("originalWidth") val originalWidth: Int?,
        @SerializedName("type") val type: String?,
        @SerializedName("tag") val tag: String?,
        @SerializedName("resolutions") val resolutions: List<NCPImage>?
) : Parcelable {
    /**
     * Guards parseImages so the URL selection runs at most once per instance; it starts false
     * again after unparcelling.
     */
    @Expose(deserialize = false, serialize = false) private var hasParsedImages: Boolean = false
    /**
     * Stays "" until parseImages has run; regularLogoUrl below behaves the same way.
     */
    @Expose(deserialize = false, serialize = false) var smallLogoUrl: String = ""
    @Expose(deserialize = false, serialize = false) var regularLogoUrl: String = ""
    companion object CREATOR : Parcelable.Creator<NCPImageAsset> {
        override fun createFromParcel(parcel: Parcel): NCPImageAsset {
            return NCPImageAsset(parcel)
        }

        override fun newArray(size: Int): Array<NCPImageAsset?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The nullable sizes were written as 0 when null, so they come back as 0, not null. A null
     * resolutions list was written as a null typed list; readTypedList adds nothing for it, so it
     * comes back as an empty list.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            mutableListOf<NCPImage>().apply { parcel.readTypedList(this, NCPImage) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(altText)
        parcel.writeInt(originalHeight ?: 0)
        parcel.writeString(originalUrl)
        parcel.writeInt(originalWidth ?: 0)
        parcel.writeString(type)
        parcel.writeString(tag)
        parcel.writeTypedList(resolutions)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns the first rendition whose tag matches, or null if there is no match or no list.
     * Because NCPImage.tag maps a null tag to "", the call getImageByTag("") finds a rendition
     * with no tag.
     */
    fun getImageByTag(desiredRes: String): NCPImage? {
        resolutions?.forEach { if (it.tag == desiredRes) return it }
        return null
    }

    /**
     * Must run before smallLogoUrl or regularLogoUrl are read; later calls do nothing.
     */
    fun parseImages(){
        if (!hasParsedImages) {
            val imageUrls: ImageUrls = ImageUrlSelector.selectSpotlightImages(resolutions)
            smallLogoUrl =  imageUrls.smallLogoUrl
            regularLogoUrl =  imageUrls.regularLogoUrl
            hasParsedImages = true
        }
    }
}
