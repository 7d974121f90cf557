/*
 * Represents a slideshow article parsed by Gson and exposed through IContent, with original, card
 * and thumbnail image URLs derived lazily from the main image's resolutions. parseImages runs
 * once, guarded by hasParsedImages, and the card URL and card size accessors trigger it.
 * Parcelling writes the constructor fields followed by extra state held here and in ContentItem.
 * The Parcel constructor reads them back in the same order and then re-derives the image URLs.
 */
package com.quatador.doubleplay.data.dataFetcher.model.common

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.muxer.event.ContentItem
import com.quatador.doubleplay.muxer.interfaces.ContentRepository
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.util.ImageUrlSelector

data class SlideshowItem(
    @SerializedName("title") var title: String = "",
    @SerializedName("link") var link: String = "",
    @SerializedName("content") var summary: String = "",
    @SerializedName("published_at") var publishedAt: Long = 0,
    @SerializedName("main_image") var mainImage: Image? = null,
    @SerializedName("category") var category: String = "",
    @SerializedName("publisher") var publisher: String = "",
    @SerializedName("slideshow") var images: List<Image>? = null,
    @SerializedName("entities") var entities: List<EntityInfo>? = null,
    @SerializedName("reference_id") var referenceId: String = ""

) : ContentItem(), IContent, Parcelable {

    /**
     * Reads the ten constructor fields in writeToParcel's order; a null string read back becomes
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?.orEmpty() ?: "",
        parcel.readString()?.orEmpty() ?: "",
        parcel.readString()?.orEmpty() ?: "",
        parcel.readLong(),
        parcel.readParcelable(Image::class.java.classLoader),
        parcel.readString()?.orEmpty() ?: "",
        parcel.readString()?.orEmpty() ?: "",
        mutableListOf<Image>().let { parcel.readTypedList(it, Image.CREATOR); it },
        mutableListOf<EntityInfo>().let { parcel.readTypedList(it, EntityInfo.CREATOR); it },
        parcel.readString()?.orEmpty() ?: ""
    ) {
        // The extra fields follow in the order they were written after referenceId; the uuid,
        // itemType and ctxId slots receive what writeToParcel wrote from id, type and contextId.
        originalImageUrl = parcel.readString()
        thumbnailUrl = parcel.readString()
        hasParsedImages = parcel.readByte() != 0.toByte()
        cardImageUrlHeight = parcel.readInt()
        cardImageUrlWidth = parcel.readInt()
        uuid = parcel.readString()?.orEmpty() ?: ""
        itemType = parcel.readString()?.orEmpty() ?: ""
        ctxId = parcel.readString()?.orEmpty() ?: ""
        articleId = parcel.readString()
        commentCount = parcel.readInt()
        commentingEnabled = parcel.readInt() == 1
        // Resetting the flag makes parseImages recompute the URLs and card size from mainImage,
        // which also restores cardImageUrl, a field that is never parcelled.
        hasParsedImages = false
        parseImages()
    }

    /**
     * Both CaaS members are fixed: the content is always null and availability is always false.
     */
    val caasContent: String?
        get() = null

    val isCaasContentAvailable: Boolean
        get() = false


    /**
     * Set only by parseImages; cardImageUrl() returns an empty string while it is still null.
     */
    private var cardImageUrl: String? = null
    private var cardImageUrlHeight: Int = 0
    private var cardImageUrlWidth: Int = 0
    private var originalImageUrl: String? = null
    private var thumbnailUrl: String? = null


    /**
     * Becomes true once parseImages has run; assigning a new mainImage afterwards does not trigger
     * parsing again.
     */
    private var hasParsedImages: Boolean = false

    override fun clearContentString() {

    }

    override fun isExternalArticle(contentRepository: ContentRepository) = IContent.ContentUtils.needsContentFetch(this, contentRepository)

    override fun uuid(): String {
        return uuid
    }

    override fun category(): String {
        return category ?: ""
    }

    override fun title(): String {
        return title
    }

    override fun summary(): String {
        return summary
    }

    override fun link(): String {
        return link
    }

    fun cardImageUrl(): String {
        parseImages()
        return cardImageUrl ?: ""
    }

    override val type: String get() {
        return itemType
    }

    override fun articleId(): String {
        // TextUtils.isEmpty is true for both null and empty, so both fall back to uuid(); for
        // example, an articleId of "" after a parcel round trip yields the uuid.
        return if (!TextUtils.isEmpty(articleId)) articleId!! else uuid()
    }


    override fun commentCount(): Int {
        return commentCount
    }

    override fun isCommentingEnabled(): Boolean {
        return commentingEnabled
    }

    override fun publisher(): String {
        return publisher
    }

    override fun published(): Long {
        return publishedAt
    }

    override fun contextId(): String {
        return contextId
    }

    override fun videoUuid() = ""

    override fun contentString() = ""

    fun cardImageUrlHeight(): Int {
        parseImages()
        return cardImageUrlHeight
    }

    fun cardImageUrlWidth(): Int {
        parseImages()
        return cardImageUrlWidth
    }

    override fun mainImage(): Image? {
        return mainImage
    }

    override fun images(): List<Image>? {
        return images
    }

    /**
     * Runs ImageUrlSelector once over the main image's resolutions and caches the original, card
     * and square-thumbnail URLs plus the card width and height.
     */
    private fun parseImages() {
        if (!hasParsedImages) {
            val imageUrls = ImageUrlSelector.selectStreamImages(mainImage?.getResolutions())
            originalImageUrl = imageUrls.originalUrl
            cardImageUrl = imageUrls.regularCardUrl
            thumbnailUrl = imageUrls.squareThumbnailUrl
            // Width is passed first, matching setCardImageDimensions's parameter order.
            setCardImageDimensions(imageUrls.width, imageUrls.height)
            hasParsedImages = true
        }
    }

    private fun setCardImageDimensions(cardImageUrlWidth: Int, cardImageUrlHeight: Int) {
        this.cardImageUrlWidth = cardImageUrlWidth
        this.cardImageUrlHeight = cardImageUrlHeight
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(title)
        writeString(link)
        writeString(summary)
        writeLong(publishedAt)
        writeParcelable(mainImage, flags)
        writeString(category)
        writeString(publisher)
        writeTypedList(images)
        writeTypedList(entities)
        writeString(referenceId)

        // Extra parcelable fields

        writeString(originalImageUrl ?: "")
        // Null URLs and a null articleId are written as empty strings, so they come back empty
        // rather than null.
        writeString(thumbnailUrl ?: "")
        writeByte(if (hasParsedImages) 1.toByte() else 0.toByte())
        writeInt(cardImageUrlHeight)
        writeInt(cardImageUrlWidth)
        // These three fill the reader's uuid, itemType and ctxId slots, so their order must not
        // change.
        writeString(id)
        writeString(type)
        writeString(contextId)
        writeString(articleId ?: "")
        writeInt(commentCount)
        // Stored as 1 or 0; the reader treats only 1 as enabled.
        writeInt(if (commentingEnabled) 1 else 0)
    }


    /**
     * The companion named CREATOR supplies the static factory Android uses to rebuild parcelled
     * items.
     */
    companion object CREATOR : Parcelable.Creator<SlideshowItem> {
        override fun createFromParcel(parcel: Parcel): SlideshowItem {
            return SlideshowItem(parcel)
        }

        override fun newArray(size: Int): Array<SlideshowItem?> {
            return arrayOfNulls(size)
        }
    }
}
