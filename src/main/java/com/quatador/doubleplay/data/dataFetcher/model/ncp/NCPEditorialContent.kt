/*
 * Parcelable Gson model of an editorial item that works out its card image URLs from its thumbnail
 * the first time they are needed. The Parcel constructor and writeToParcel must keep the same
 * field order, because each reads back exactly what the other wrote, in sequence. The image
 * getters call parseImages, which runs ImageUrlSelector once and stores the results in private
 * fields. Those fields are outside the primary constructor, so they are not parcelled, compared or
 * copied, and they are rebuilt the first time a getter is called.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.data.common.ImageUrls
import com.quatador.doubleplay.util.ImageUrlSelector

data class NCPEditorialContent(
    @SerializedName("id")
    val uuid: String?,
    @SerializedName("baseContentId")
    val baseContentId: String?,
    @SerializedName("linkUrl")
    val linkUrl: String?,
    @SerializedName("teaser")
    val teaser: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("thumbnail")
    val thumbnail: NCPImageAsset?,
    @SerializedName("content")
    var content: NCPContent?
) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them, and loads the nested
     * parcelables with their own class loaders.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(NCPImageAsset::class.java.classLoader),
        parcel.readParcelable(NCPContent::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(baseContentId)
        parcel.writeString(linkUrl)
        parcel.writeString(teaser)
        parcel.writeString(title)
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeParcelable(content, flags)
    }

    /**
     * Uses the top-level title first, then the title of the nested content, and returns an empty
     * string when both are null.
     */
    fun title() = title ?: content?.title ?: ""

    override fun describeContents() = 0

    private var parsedCardImageUrl: String? = null
    private var originalImageUrl: String? = null
    private var parsedLargeCardImageUrl: String? = null
    private var thumbnailUrl: String? = null
    private var cardImageUrlHeight = 0
    private var cardImageUrlWidth = 0
    private var hasParsedImages = false

    // selects the image urls from the thumbnail resolutions once and caches them
    private fun parseImages() {
        // This flag makes the selection run only once per instance. A copied or unparcelled object
        // starts unparsed.
        if (!hasParsedImages) {

            val imageUrls: ImageUrls = ImageUrlSelector.selectStreamImages(thumbnail?.resolutions)

            originalImageUrl = imageUrls.originalUrl
            parsedLargeCardImageUrl = imageUrls.largeCardUrl
            parsedCardImageUrl = imageUrls.regularCardUrl
            thumbnailUrl = imageUrls.squareThumbnailUrl

            setCardImageDimensions(imageUrls.width, imageUrls.height)
            hasParsedImages = true
        }
    }

    val cardImageUrl: String
        get() {
            // Returns an empty string instead of null when no regular card URL was selected.
            parseImages()
            return parsedCardImageUrl ?: ""
        }

    val largeCardImageUrl: String
        get() {
            parseImages()
            // Falls back to the regular card URL, so a missing large image still gives
            // cardImageUrl, or an empty string.
            return if (parsedLargeCardImageUrl != null) parsedLargeCardImageUrl!! else cardImageUrl
        }

    private fun setCardImageDimensions(width: Int, height: Int) {
        cardImageUrlWidth = width
        cardImageUrlHeight = height
    }

    companion object CREATOR : Parcelable.Creator<NCPEditorialContent> {
        override fun createFromParcel(parcel: Parcel): NCPEditorialContent {
            return NCPEditorialContent(parcel)
        }

        override fun newArray(size: Int): Array<NCPEditorialContent?> {
            return arrayOfNulls(size)
        }
    }
}
