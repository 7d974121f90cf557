/*
 * Represents one news story parsed by Gson and exposed through the ContentItem and IContent
 * accessors, which turn nulls into empty strings or fallback values. Card image details are
 * derived lazily: the card-size getters call parseImages, which asks ImageUrlSelector once for
 * URLs and dimensions from mainImage's resolutions and caches them behind hasParsedImages.
 * writeToParcel and the Parcel constructor must use the same field order, and the constructor
 * reparses images after reading.
 */
package com.quatador.doubleplay.data.dataFetcher.model.common

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.muxer.event.ContentItem
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.util.ImageUrlSelector

data class StoryItem(
    @SerializedName("title") var title: String? = "",
    @SerializedName("link") var link: String? = "",
    @SerializedName("summary") var summary: String? = "",
    @SerializedName("content") var content: String? = "",
    @SerializedName("publisher") var publisher: String? = "",
    @SerializedName("ts_update") var updatedAt: Long = 0,
    @SerializedName("published_at") var publishedAt: Long = 0,
    @SerializedName("main_image") var mainImage: Image? = null,
    @SerializedName("entities") var entities: List<EntityInfo>? = null,
    @SerializedName("category") var category: String? = "",
    @SerializedName("reference_id") var referenceId: String? = "",
    @SerializedName("ignore_main_image") var ignoreMainImage: Boolean = false,
    @SerializedName("embedded_videos") var embeddedVideos: List<EmbeddedVideo>? = null
) : ContentItem(), IContent
{
    // Cached results of parseImages; they stay null or 0 until a card-image getter or the Parcel
    // constructor runs the parse.
    private var cardImageUrl: String? = null
    private var originalImageUrl: String? = null
    private var cardImageUrlWidth = 0
    private var cardImageUrlHeight = 0
    private var thumbnailUrl: String? = null
    // Guards parseImages so ImageUrlSelector runs at most once per object; a later change to
    // mainImage does not refresh the cached values.
    private var hasParsedImages = false

    // Reads the thirteen constructor fields and then the ContentItem fields, in the exact order
    // writeToParcel writes them; entities and embeddedVideos are filled into new ArrayLists.
    constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readLong(),
    parcel.readLong(),
    parcel.readParcelable(Image::class.java.classLoader),
    ArrayList<EntityInfo>().apply { parcel.readTypedList(this, EntityInfo.CREATOR) },
    parcel.readString(),
    parcel.readString(),
    parcel.readByte() != 0.toByte(),
    ArrayList<EmbeddedVideo>().apply { parcel.readTypedList(this, EmbeddedVideo.CREATOR) }) {
        originalImageUrl = parcel.readString()
        itemType = parcel.readString()
        uuid = parcel.readString()
        ctxId = parcel.readString()
        articleId = parcel.readString()
        commentCount = parcel.readInt()
        // The commenting flag travels as an int, with 1 meaning enabled, matching writeToParcel.
        commentingEnabled = parcel.readInt() == 1
        // Resets the cache and parses at once, so the card URL, thumbnail and dimensions are
        // derived from mainImage's resolutions rather than kept from the parcel.
        hasParsedImages = false
        parseImages()
    }

    override fun uuid(): String {
        return this.id;
    }

    // Same value as articleId(), so it also falls back to uuid() when articleId is empty.
    override val contentId: String get() {
        return articleId();
    }

    override fun category(): String {
        // A null or blank category, for example "  ", yields "News".
        return if (category.isNullOrBlank()) "News" else category!!
    }

    override fun title(): String = title?:""
    override fun summary(): String = summary?:""
    override fun link(): String {
        return link ?: ""
    }
    // Runs the one-time image parse first, so it works whether or not images were parsed yet; a
    // missing URL gives "".
    fun cardImageUrl(): String {
        parseImages()
        return cardImageUrl?:""
    }

    override fun articleId(): String {
        // An empty or null articleId falls back to uuid().
        return if (!TextUtils.isEmpty(articleId)) articleId!! else uuid()
    }

    override fun contentString(): String {
        return content?:""
    }
    override fun clearContentString() {
        content = ""
    }
    override fun commentCount(): Int {
        return commentCount
    }

    override fun isCommentingEnabled(): Boolean {
        return commentingEnabled
    }

    override fun publisher(): String = publisher?:""

    override fun published(): Long = publishedAt

    fun getCaasContent(): String? {
        return null
    }
    fun isCaasContentAvailable(): Boolean {
        return false
    }

    fun cardImageUrlHeight(): Int {
        parseImages()
        return cardImageUrlHeight
    }

    // A story with embedded videos is treated as a video item
    override val type: String get() {
        // Example: itemType "story" with one embedded video becomes "cavideo"; the change is
        // stored in itemType, so it persists even if embeddedVideos is later emptied.
        if (itemType != "cavideo" && embeddedVideos != null && !embeddedVideos!!.isEmpty()) {
            itemType = "cavideo"
        }
        return itemType
    }

    override fun contextId(): String {
        val ctxId = contextId
        // An empty or null contextId falls back to uuid(); otherwise the stored value is returned.
        return if (TextUtils.isEmpty(ctxId)) {
            uuid()
        } else {
            ctxId ?:""
        }
    }

    fun cardImageUrlWidth(): Int {
        parseImages()
        return cardImageUrlWidth
    }

    override fun videoUuid(): String {
        // Prefers the id taken from embeddedVideos; otherwise it returns the inherited uuid field.
        val embeddedUuid: String? = embeddedVideoUuid
        return if (!TextUtils.isEmpty(embeddedUuid)) {
            embeddedUuid!!
        } else {
            uuid
        }
    }

    override fun mainImage(): Image? {
        return mainImage
    }

    override fun images(): MutableList<Image>? {
        return null
    }

    fun referenceId(): String {
        return referenceId?:""
    }

    // Uuid of the first embedded video whose uuid starts with "_videoUuid=", without that prefix
    private val embeddedVideoUuid: String?
        get() {
            embeddedVideos?.forEach {
                val uuid = it?.uuid ?: ""
                // Matching ignores case, so "_VIDEOUUID=abc" also yields "abc"; a video with a
                // null uuid is treated as "" and skipped.
                if(uuid.startsWith("_videoUuid=", true)) {
                    return uuid.substring("_videoUuid=".length)
                }
            }
            return null
        }

    private fun parseImages() {
        if (!hasParsedImages) {
            // A null mainImage passes null resolutions to ImageUrlSelector, and whatever it
            // returns is cached as-is.
            val imageUrls = ImageUrlSelector.selectStreamImages(mainImage?.getResolutions())
            originalImageUrl = imageUrls.originalUrl
            cardImageUrl = imageUrls.regularCardUrl
            thumbnailUrl = imageUrls.squareThumbnailUrl
            setCardImageDimensions(imageUrls.width, imageUrls.height)
            hasParsedImages = true
        }
    }

    private fun setCardImageDimensions(width: Int, height: Int) {
        cardImageUrlWidth = width
        cardImageUrlHeight = height
    }

    // The field order here is the wire format read by the Parcel constructor; a field added or
    // moved must change both places.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null strings are written as "", so nulls come back as empty strings after a round trip.
        parcel.writeString(title?:"")
        parcel.writeString(link?:"")
        parcel.writeString(summary?:"")
        parcel.writeString(content?:"")
        parcel.writeString(publisher?:"")
        parcel.writeLong(updatedAt)
        parcel.writeLong(publishedAt)
        parcel.writeParcelable(mainImage, flags)
        parcel.writeTypedList(entities)
        parcel.writeString(category?:"")
        parcel.writeString(referenceId?:"")
        // Booleans go out as 1 or 0, matched by the reader's != 0 and == 1 checks.
        parcel.writeByte(if (ignoreMainImage) 1 else 0)
        parcel.writeTypedList(embeddedVideos)
        parcel.writeString(originalImageUrl?:"")
        // type may switch itemType to "cavideo" before it is written.
        parcel.writeString(type)
        parcel.writeString(uuid())
        parcel.writeString(contextId)
        parcel.writeString(articleId ?:"")
        parcel.writeInt(commentCount)
        parcel.writeInt(if(commentingEnabled)1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    // createFromParcel delegates to the Parcel constructor, and newArray returns an all-null array
    // of the requested size.
    companion object CREATOR : Parcelable.Creator<StoryItem> {
        override fun createFromParcel(parcel: Parcel): StoryItem {
            return StoryItem(parcel)
        }

        override fun newArray(size: Int): Array<StoryItem?> {
            return arrayOfNulls(size)
        }
    }
}
