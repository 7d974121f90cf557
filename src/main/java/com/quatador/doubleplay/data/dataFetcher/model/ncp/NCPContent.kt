/*
 * NCPContent holds one content item parsed from JSON by Gson, and both it and NCPAuthor can be
 * passed between Android components as Parcelables. Image URLs and card dimensions are not read
 * from JSON directly: they are derived from the thumbnail's resolutions through ImageUrlSelector
 * the first time any image accessor runs, then cached in private fields behind a hasParsedImages
 * flag. Parcelling writes the constructor properties first, then that cached image state and the
 * two body properties, and the Parcel constructor must read them back in exactly the same order.
 * NCPAuthor follows the same write-then-read pattern for a name and image.
 */
package com.quatador.doubleplay.data.dataFetcher.model.ncp

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.data.dataFetcher.model.common.Image
import com.quatador.doubleplay.util.ImageUrlSelector

/**
 * Every JSON-backed property is nullable, so any of them may be missing. publishedOn is the only
 * non-nullable constructor property and has no SerializedName annotation. contentType, coreBody,
 * storyBody and publishedOn are var and can be changed after parsing.
 */
data class NCPContent(@SerializedName("ampUrl") val ampUrl: String?,
                      @SerializedName("author") val author: NCPAuthor?,
                      @SerializedName("body") val body: NCPBody?,
                      @SerializedName("canonicalUrl") val canonicalUrl: NCPCanonicalUrl?,
                      @SerializedName("canvass") val canvass: NCPCanvass?,
                      @SerializedName("categories") val categories: List<NCPCategory>?,
                      @SerializedName("clickThroughUrl") val clickThough: ClickThroughUrl?,
                      @SerializedName("commentsAllowed") val commentsAllowed: Boolean?,
                      @SerializedName("contentType") var contentType: String?,
                      @SerializedName("coreBody") var coreBody: String?,
                      @SerializedName("description") val description: String?,
                      @SerializedName("duration") val duration: Float?,
                      @SerializedName("entities") val entities: List<NCPEntity>?,
                      @SerializedName("episodes") val episodes: NCPEpisodeItems?,
                      @SerializedName("hostedType") val hostedType: String?,
                      @SerializedName("id") val itemId: String?,
                      @SerializedName("isMagazine") val isMagazine: Boolean?,
                      @SerializedName("latestEpisode") val latestEpisode: NCPEpisode?,
                      @SerializedName("logoImage") val logoImage: NCPImageAsset?,
                      @SerializedName("news") val news: NCPNews?,
                      @SerializedName("provider") val provider: Provider?,
                      @SerializedName("providerContentUrl") val providerContentUrl: String?,
                      @SerializedName("providerCategories") val providerCategories: List<NCPCategory>?,
                      @SerializedName("pubDate") val pubDate: String?,
                      @SerializedName("relatedContents") val relatedContents: List<NCPRelatedContent>?,
                      @SerializedName("searchNoIndex") val searchNoIndex: Boolean?,
                      @SerializedName("seasons") val seasons: NCPSeasonItems?,
                      @SerializedName("seoTitle") val seoTitle: String?,
                      @SerializedName("shortHeadline") val shortHeadline: String?,
                      @SerializedName("showLeadImage") val showLeadImage: Boolean?,
                      @SerializedName("slides") val slides: NCPSlideItems?,
                      @SerializedName("storyBody") var storyBody: String?,
                      @SerializedName("subType") val subType: String?,
                      @SerializedName("subheadline") val subheadline: String?,
                      @SerializedName("summary") val summary: String?,
                      @SerializedName("tags") val tags: List<String>?,
                      @SerializedName("teaserImage") val teaserImage: List<NCPImageAsset>?,
                      @SerializedName("thumbnail") val thumbnail: NCPImageAsset?,
                      @SerializedName("title") val title: String?,
                      @SerializedName("sports") val sports: NCPSports?,
                      @SerializedName("bookmarks") val bookmarks: NCPBookmarks?,
                      @SerializedName("editorialTags") val editorialTags: List<String>?,
                      var publishedOn: Long) : Parcelable {

    // These cached image fields are filled together by parseImages or restored from a Parcel. They
    // are never set from JSON, so a freshly parsed instance has them all null until an accessor
    // triggers parsing.
    private var originalImageUrl: String? = null
    private var rawCardImageUrl: String? = null
    private var rawLargeCardImageUrl: String? = null
    private var rawThumbnailUrl: String? = null
    // Width and height stay 0 until parseImages has run, so callers reading them directly would
    // see 0 rather than real dimensions.
    private var rawCardImageUrlWidth: Int = 0
    private var rawCardImageUrlHeight: Int = 0
    // Once true, parseImages does nothing, so the selector runs at most once per instance unless
    // the flag is restored as false from a Parcel.
    private var hasParsedImages: Boolean = false

    // Properties declared in the class body are outside the primary constructor. Because of that,
    // data-class equals, hashCode, toString and copy ignore them, and copy() yields an instance
    // with these and the cached image fields reset.
    var editorialContent: NCPEditorialContent? = null

    var videoRequestId: String? = null

    // Each URL getter first ensures parsing has happened, then maps a missing URL to an empty
    // string so callers never receive null.
    val cardImageUrl: String
        get() {
            parseImages()
            return rawCardImageUrl ?: ""
        }

    val thumbnailUrl: String
        get() {
            parseImages()
            return rawThumbnailUrl ?: ""
        }

    val largeCardImageUrl: String
        get() {
            parseImages()
            return rawLargeCardImageUrl ?: ""
        }

    private fun setCardImageDimensions(cardImageUrlWidth: Int, cardImageUrlHeight: Int) {
        this.rawCardImageUrlWidth = cardImageUrlWidth
        this.rawCardImageUrlHeight = cardImageUrlHeight
    }

    // The thumbnail's resolutions, possibly null when there is no thumbnail, are handed to
    // ImageUrlSelector. All four URLs and both dimensions are stored from that single result so
    // they stay mutually consistent.
    private fun parseImages() {
        if (!hasParsedImages) {
            val images = ImageUrlSelector.selectStreamImages(thumbnail?.resolutions)
            originalImageUrl = images.originalUrl
            rawLargeCardImageUrl = images.largeCardUrl
            rawCardImageUrl = images.regularCardUrl
            rawThumbnailUrl = images.squareThumbnailUrl
            setCardImageDimensions(images.width, images.height)
            hasParsedImages = true
        }
    }

    // Dimensions are exposed as functions rather than properties, but like the URL getters they
    // force lazy parsing first.
    fun cardImageUrlHeight(): Int {
        parseImages()
        return rawCardImageUrlHeight
    }

    fun cardImageUrlWidth(): Int {
        parseImages()
        return rawCardImageUrlWidth
    }

    // Unlike the URL getters, this wraps the raw thumbnail asset and does not touch the cached
    // selection. It returns null when no thumbnail was parsed.
    fun getMainImage(): Image? {
        return thumbnail?.let { Image(it) }
    }

    // Reads follow writeToParcel's order field for field; swapping any two reads would shift every
    // later value. Typed lists are read into new ArrayLists that are always passed on, so
    // categories, entities, providerCategories, relatedContents and teaserImage are non-null after
    // unparcelling even if they were null before. tags and editorialTags use createStringArrayList
    // instead.
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(NCPAuthor::class.java.classLoader),
            parcel.readParcelable(NCPBody::class.java.classLoader),
            parcel.readParcelable(NCPCanonicalUrl::class.java.classLoader),
            parcel.readParcelable(NCPCanvass::class.java.classLoader),
            ArrayList<NCPCategory>().apply { parcel.readTypedList(this, NCPCategory.CREATOR) },
            parcel.readParcelable(ClickThroughUrl::class.java.classLoader),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Float::class.java.classLoader) as? Float,
            ArrayList<NCPEntity>().apply { parcel.readTypedList(this, NCPEntity.CREATOR) },
            parcel.readParcelable(NCPEpisodeItems::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readParcelable(NCPEpisode::class.java.classLoader),
            parcel.readParcelable(NCPImageAsset::class.java.classLoader),
            parcel.readParcelable(NCPNews::class.java.classLoader),
            parcel.readParcelable(Provider::class.java.classLoader),
            parcel.readString(),
            ArrayList<NCPCategory>().apply { parcel.readTypedList(this, NCPCategory.CREATOR) },
            parcel.readString(),
            ArrayList<NCPRelatedContent>().apply { parcel.readTypedList(this, NCPRelatedContent.CREATOR) },
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readParcelable(NCPSeasonItems::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readParcelable(NCPSlideItems::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            ArrayList<NCPImageAsset>().apply { parcel.readTypedList(this, NCPImageAsset.CREATOR) },
            parcel.readParcelable(NCPImageAsset::class.java.classLoader),
            parcel.readString(),
            parcel.readParcelable(NCPSports::class.java.classLoader),
            parcel.readParcelable(NCPBookmarks::class.java.classLoader),
            parcel.createStringArrayList(),
            parcel.readLong()
    ) {
        // This extra state comes after publishedOn, in the same order writeToParcel appends it.
        // Height is read before width, matching the writes.
        originalImageUrl = parcel.readString()
        rawCardImageUrl = parcel.readString()
        rawLargeCardImageUrl = parcel.readString()
        rawThumbnailUrl = parcel.readString()
        // The flag travels as one byte, where any non-zero value means images were already parsed.
        hasParsedImages = parcel.readByte() != 0.toByte()
        rawCardImageUrlHeight = parcel.readInt()
        rawCardImageUrlWidth = parcel.readInt()
        editorialContent = parcel.readParcelable(NCPEditorialContent::class.java.classLoader)
        videoRequestId = parcel.readString()
        // If the restored flag is true this call is a no-op and keeps the parcelled URLs. If it is
        // false, the URLs are computed now from the restored thumbnail.
        parseImages()
    }

    // Write order defines the wire layout shared with the Parcel constructor, so adding or moving
    // a field means changing both in the same position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ampUrl)
        parcel.writeParcelable(author, flags)
        parcel.writeParcelable(body, flags)
        parcel.writeParcelable(canonicalUrl, flags)
        parcel.writeParcelable(canvass, flags)
        parcel.writeTypedList(categories)
        parcel.writeParcelable(clickThough, flags)
        // Nullable Boolean and Float values go through writeValue, which records a type tag so
        // null survives and the constructor can cast back with as?.
        parcel.writeValue(commentsAllowed)
        parcel.writeString(contentType)
        parcel.writeString(coreBody)
        parcel.writeString(description)
        parcel.writeValue(duration)
        parcel.writeTypedList(entities)
        parcel.writeParcelable(episodes, flags)
        parcel.writeString(hostedType)
        parcel.writeString(itemId)
        parcel.writeValue(isMagazine)
        parcel.writeParcelable(latestEpisode, flags)
        parcel.writeParcelable(logoImage, flags)
        parcel.writeParcelable(news, flags)
        parcel.writeParcelable(provider, flags)
        parcel.writeString(providerContentUrl)
        parcel.writeTypedList(providerCategories)
        parcel.writeString(pubDate)
        parcel.writeTypedList(relatedContents)
        parcel.writeValue(searchNoIndex)
        parcel.writeParcelable(seasons, flags)
        parcel.writeString(seoTitle)
        parcel.writeString(shortHeadline)
        parcel.writeValue(showLeadImage)
        parcel.writeParcelable(slides, flags)
        parcel.writeString(storyBody)
        parcel.writeString(subType)
        parcel.writeString(subheadline)
        parcel.writeString(summary)
        parcel.writeStringList(tags)
        parcel.writeTypedList(teaserImage)
        parcel.writeParcelable(thumbnail, flags)
        parcel.writeString(title)
        parcel.writeParcelable(sports, flags)
        parcel.writeParcelable(bookmarks, flags)
        parcel.writeStringList(editorialTags)
        // publishedOn is the last constructor field. Everything written after it is state kept
        // outside the primary constructor.
        parcel.writeLong(publishedOn)
        parcel.writeString(originalImageUrl)
        parcel.writeString(rawCardImageUrl)
        parcel.writeString(rawLargeCardImageUrl)
        parcel.writeString(rawThumbnailUrl)
        // Parcel has no boolean writer used here, so the flag is encoded as 1 or 0.
        parcel.writeByte(if (hasParsedImages) 1 else 0)
        parcel.writeInt(rawCardImageUrlHeight)
        parcel.writeInt(rawCardImageUrlWidth)
        parcel.writeParcelable(editorialContent, flags)
        parcel.writeString(videoRequestId)
    }

    // No file descriptors are written, so no special content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
    // contract looks up when rebuilding instances.
    companion object CREATOR : Parcelable.Creator<NCPContent> {
        override fun createFromParcel(parcel: Parcel): NCPContent {
            return NCPContent(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<NCPContent?> {
            return arrayOfNulls(size)
        }
    }


}



/**
 * The author of an NCP article: name and picture.
 */
data class NCPAuthor(
        @SerializedName("displayName") val displayName: String?,
        @SerializedName("image") val image: NCPImageAsset?
) : Parcelable {
    /**
     * Reads the display name, then the image, mirroring the two writes below.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(NCPImageAsset::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(displayName)
        parcel.writeParcelable(image, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * Same lookup convention as NCPContent's CREATOR, delegating to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<NCPAuthor> {
        override fun createFromParcel(parcel: Parcel): NCPAuthor = NCPAuthor(parcel)

        override fun newArray(size: Int): Array<NCPAuthor?> = arrayOfNulls(size)
    }
}
