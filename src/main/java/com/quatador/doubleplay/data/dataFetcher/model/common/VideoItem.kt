/*
 * VideoItem holds one video story as Gson reads it from JSON under the given field names, passes
 * it between Android components as a Parcel, and exposes it through the IContent accessors. Image
 * URLs and card dimensions are worked out from the main image's resolutions by ImageUrlSelector.
 * They are computed once and cached in private fields. The stream accessors read only the first
 * stream and fall back to defaults when the list is null or empty. writeToParcel and the Parcel
 * constructor must keep the same field order: first the thirteen constructor fields, then six
 * fields inherited from ContentItem.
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

data class VideoItem(
    @SerializedName("category")
    var category: String? = null,
    @SerializedName("link")
    var link: String? = "",
    @SerializedName("main_image")
    var mainImage: Image? = null,
    @SerializedName("next")
    var next: String? = "",
    @SerializedName("publisher")
    var publisher: String? = "",
    @SerializedName("streams")
    var streams: List<Stream>? = null,
    @SerializedName("title")
    var title: String? = "",
    @SerializedName("ts_update")
    var tsUpdate: Long? = 0,
    @SerializedName("content")
    var content: String? = "",
    @SerializedName("published_at")
    var publishedAt: Long? = 0,
    @SerializedName("entities")
    var entities: List<EntityInfo>? = null,
    @SerializedName("reference_id")
    var referenceId: String? = "",
    @SerializedName("embedded_videos")
    var embeddedVideos: List<EmbeddedVideo>? = null
) : ContentItem(), IContent {

    /**
     * Guards parseImages so the selector runs at most once per instance. The cached image fields
     * below are only meaningful once it is true, and a later change to mainImage does not refresh
     * them.
     */
    private var hasParsedImages = false
    private var cardImageUrl: String? = null
    private var cardImageUrlWidth: Int = 0
    private var cardImageUrlHeight: Int = 0
    private var originalImageUrl: String? = null
    private var thumbnailUrl: String? = null

    /**
     * Reads values in exactly the order writeToParcel writes them. Each list is rebuilt as a new
     * ArrayList through its element type's CREATOR.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Image::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        ArrayList<Stream>().also { parcel.readTypedList(it, Stream.CREATOR) },
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        ArrayList<EntityInfo>().also { parcel.readTypedList(it, EntityInfo.CREATOR) },
        parcel.readString(),
        ArrayList<EmbeddedVideo>().also { parcel.readTypedList(it, EmbeddedVideo.CREATOR) }
    ) {
        // The inherited fields come after all constructor fields, matching the tail of
        // writeToParcel. commentingEnabled arrives as an int, where 1 means true. Images are
        // parsed right away instead of lazily.
        uuid = parcel.readString()
        itemType = parcel.readString()
        ctxId = parcel.readString()
        articleId = parcel.readString()
        commentCount = parcel.readInt()
        commentingEnabled = parcel.readInt() == 1
        parseImages()
    }

    override fun isExternalArticle(contentRepository: ContentRepository) = super.isExternalArticle(contentRepository)

    /**
     * A null or empty ctxId falls back to uuid(), which returns id.
     */
    override fun contextId() = if (TextUtils.isEmpty(ctxId)) uuid() else ctxId
    override fun uuid() = id
    /**
     * A null or blank category, such as "  ", is reported as "Videos".
     */
    override fun category() = if (category.isNullOrBlank()) "Videos" else category!!
    override fun title() = title ?: ""
    override fun summary() = content ?: ""
    override fun link() = link ?: ""
    /**
     * With no articleId, the item's own id is used.
     */
    override fun articleId() = if (!TextUtils.isEmpty(articleId)) articleId!! else uuid()
    override fun mainImage() = mainImage
    override fun contentString() = content ?: ""
    override fun clearContentString() {
        content = ""
    }

    /**
     * Always null, so callers get no image list from this type.
     */
    override fun images(): List<Image>? {
        return null
    }

    override fun commentCount() = commentCount
    override fun isCommentingEnabled() = commentingEnabled
    override fun publisher() = publisher ?: ""
    override fun published() = publishedAt ?: 0
    fun getCaasContent(): String? = null
    fun isCaasContentAvailable(): Boolean = false

    /**
     * Triggers the one-time parse and returns "" when the selector produced no card URL.
     */
    fun cardImageUrl(): String {
        parseImages()
        return cardImageUrl ?: ""
    }

    /**
     * Parses the images first if that has not run yet, then returns the cached value.
     */
    fun cardImageUrlWidth(): Int {
        parseImages()
        return cardImageUrlWidth
    }

    fun cardImageUrlHeight(): Int {
        parseImages()
        return cardImageUrlHeight
    }

    /**
     * Only streams[0] is consulted. Empty or null streams, or a first stream with a null uuid, all
     * give uuid().
     */
    fun streamUuid() = if (streams.isNullOrEmpty()) {
        uuid()
    } else {
        streams!![0].uuid ?: uuid()
    }

    fun streamMime() = if (streams.isNullOrEmpty()) {
        ""
    } else {
        streams!![0].mimeType ?: ""
    }

    fun streamUrl() = if (streams.isNullOrEmpty()) {
        ""
    } else {
        streams!![0].url ?: ""
    }

    fun streamDuration() = if (streams.isNullOrEmpty()) {
        0
    } else {
        streams!![0].duration
    }

    fun streamHeight() = if (streams.isNullOrEmpty()) {
        0
    } else {
        streams!![0].height
    }

    /**
     * The checks run in priority order: the embedded video id, then the first stream in the list
     * with a non-empty uuid (not only the first stream), then the inherited uuid field.
     */
    override fun videoUuid(): String {
        (getEmbeddedVideoUuid())?.run {
            if (!TextUtils.isEmpty(this)) {
                return this
            }
        }

        streams?.run {
            for (stream in this) {
                stream.uuid?.run {
                    if (!TextUtils.isEmpty(stream.uuid)) {
                        return stream.uuid!!
                    }
                }
            }
        }
        return uuid
    }

    fun streamWidth() = if (streams.isNullOrEmpty()) {
        0
    } else {
        streams!![0].width
    }

    /**
     * The getter writes to itemType. Once a "cavideo" with null or empty streams has been read, it
     * stays "story" even if streams are filled in later.
     */
    override val type: String get() {
        // A video item without any streams is treated as a story.
        if (itemType.equals("cavideo")) {
            if (streams == null) {
                itemType = "story"
            } else if (streams != null && streams!!.size == 0) {
                itemType = "story"
            }
        }
        return itemType
    }

    /**
     * A missing mainImage passes null resolutions to the selector. Whatever comes back, the flag
     * is set so the work is not repeated.
     */
    private fun parseImages() {
        if (!hasParsedImages) {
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

    /**
     * Returns the text after the prefix of the first entry that matches, ignoring case. For
     * example, "_VIDEOUUID=abc" gives "abc". Entries without the prefix are skipped.
     */
    private fun getEmbeddedVideoUuid(): String? {
        embeddedVideos?.run {
            for (item in this) {
                if (item.uuid != null && item.uuid!!.startsWith(
                        "_videoUuid=",
                        true
                    )
                ) {
                    return item.uuid!!.substring("_videoUuid=".length)
                }
            }
        }
        return null
    }

    /**
     * Most null strings are written as "", null Longs as 0, and a null itemType as "cavideo". A
     * copy read back can therefore hold empty values where the original held null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category ?: "")
        parcel.writeString(link ?: "")
        parcel.writeParcelable(mainImage, flags)
        parcel.writeString(next ?: "")
        parcel.writeString(publisher ?: "")
        parcel.writeTypedList(streams)
        parcel.writeString(title ?: "")
        parcel.writeLong(tsUpdate ?: 0)
        parcel.writeString(content)
        parcel.writeLong(publishedAt ?: 0)
        parcel.writeTypedList(entities)
        parcel.writeString(referenceId ?: "")
        parcel.writeTypedList(embeddedVideos)
        parcel.writeString(id)
        parcel.writeString(itemType ?: "cavideo")
        parcel.writeString(ctxId)
        parcel.writeString(articleId ?: "")
        parcel.writeInt(commentCount)
        parcel.writeInt(if (commentingEnabled) 1 else 0)
    }

    override fun describeContents() = 0

    /**
     * Android uses this creator to rebuild items through the Parcel constructor and to allocate
     * arrays of null slots.
     */
    companion object CREATOR : Parcelable.Creator<VideoItem> {
        override fun createFromParcel(parcel: Parcel): VideoItem {
            return VideoItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }
    }
}
