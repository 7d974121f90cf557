/*
 * Holds one image's metadata, deserialized by Gson from JSON, built from NCP image or slide
 * models, or restored from a Parcel. The URL and size properties are derived lazily: each of their
 * getters calls parseImages, which asks ImageUrlSelector once to choose URLs and card dimensions
 * from the resolutions list, then caches the results. Because parsing waits for the first read,
 * the NCP constructors can replace resolutions in their bodies and still have that list used.
 * Writing to a Parcel reads originalImageUrl, so it also forces the parse.
 */
package com.quatador.doubleplay.data.dataFetcher.model.common

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPImageAsset
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPSlideItem
import com.quatador.doubleplay.muxer.interfaces.IImage
import com.quatador.doubleplay.muxer.interfaces.IResolution
import com.quatador.doubleplay.util.ImageUrlSelector

/**
 * Fields keep Gson's JSON names. Default values let the secondary constructors fill only the parts
 * their sources supply.
 */
data class Image constructor(
    @SerializedName("title") private val title: String = "",
    @SerializedName("provider") private var provider: String = "",
    @SerializedName("caption")private val caption: String = "",
    @SerializedName("defaultResolution") private var defaultResolution: Resolution = Resolution(),
    @SerializedName("original_height") private val originalHeight: Int = 0,
    @SerializedName("original_width") private val originalWidth: Int = 0,
    @SerializedName("original_url") private val originalUrl: String = "",
    @SerializedName("resolutions") private var resolutions: List<Resolution> = listOf()) : IImage, Parcelable {

    /**
     * Guards parseImages so the selector runs at most once per instance. Changes to resolutions
     * after the first parse are not reflected.
     */
    @Expose(serialize = false, deserialize = false)
    private var hasParsedImages: Boolean = false
    /**
     * Derived properties are set only by parseImages or the Parcel constructor. When Gson's Expose
     * filtering is on, they are left out of JSON in both directions.
     */
    @Expose(serialize = false, deserialize = false)
    var originalImageUrl: String = ""
        get() {
            parseImages()
            return field
        }
        private set
    @Expose(serialize = false, deserialize = false)
    override var cardImageUrl: String = ""
        get() {
            parseImages()
            return field
        }
        private set
    @Expose(serialize = false, deserialize = false)
    var largeCardImageUrl: String = ""
        get() {
            parseImages()
            return field
        }
        private set
    @Expose(serialize = false, deserialize = false)
    override var thumbnailUrl: String = ""
        get() {
            parseImages()
            return field
        }
        private set
    @Expose(serialize = false, deserialize = false)
    var cardImageUrlWidth: Int = 0
        get() {
            parseImages()
            return field
        }
        private set
    @Expose(serialize = false, deserialize = false)
    var cardImageUrlHeight: Int = 0
        get() {
            parseImages()
            return field
        }
        private set

    /**
     * Reads values in exactly the order writeToParcel writes them: three strings, the default
     * resolution, two ints, a string, the resolution list, then originalImageUrl. Any reordering
     * on either side corrupts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<Resolution>(Resolution::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(Resolution)) {
        originalImageUrl = parcel.readString()
        parseImages()
    }

    /**
     * Uses the caller's resolution list as given. Null becomes an empty list, and a missing height
     * or width becomes 0.
     */
    constructor(ncpImage: NCPImageAsset, images: List<Resolution>?) : this("", "", "", Resolution(), ncpImage.originalHeight ?: 0, ncpImage.originalWidth ?: 0, ncpImage.originalUrl ?: "", images ?: listOf())

    /**
     * Converts each NCP resolution with Resolution(it). A null list gives an empty one, which
     * parseImages later sees because parsing waits for the first read.
     */
    constructor(ncpImage: NCPImageAsset) : this("", "", "", Resolution(), ncpImage.originalHeight ?: 0, ncpImage.originalWidth ?: 0, ncpImage.originalUrl ?: "", listOf()) {
        val resolutions = ArrayList<Resolution>()
        ncpImage.resolutions?.forEach {
            resolutions.add(Resolution(it))
        }

        this.resolutions = resolutions
    }

    /**
     * The slide headline becomes the title and its caption the caption. If the slide has no image,
     * the sizes fall back to 0 and the URL and resolution list stay empty.
     */
    constructor(ncpSlide: NCPSlideItem) : this(ncpSlide.headline ?: "", "",
        ncpSlide.caption ?: "", Resolution(), ncpSlide.image?.originalHeight ?: 0,
        ncpSlide.image?.originalWidth ?: 0, ncpSlide.image?.originalUrl ?: "", listOf()) {
        val resolutions = ArrayList<Resolution>()

        ncpSlide.image?.resolutions?.forEach {
            resolutions.add(Resolution(it))
        }

        this.resolutions = resolutions
    }

    fun getTitle(): String {
        return title
    }

    fun getProvider(): String {
        return provider
    }

    fun getCaption(): String {
        return caption
    }

    fun getOriginalHeight(): Int {
        return originalHeight
    }

    fun getOriginalWidth(): Int {
        return originalWidth
    }

    fun getOriginalUrl(): String {
        return originalUrl
    }

    fun getResolutions(): List<IResolution> {
        return resolutions
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(provider)
        dest.writeString(caption)
        dest.writeParcelable(defaultResolution, flags)
        dest.writeInt(originalHeight)
        dest.writeInt(originalWidth)
        dest.writeString(originalUrl)
        dest.writeTypedList(resolutions)
        // Calling the getter here runs parseImages first, so a parcel always carries a resolved
        // URL.
        dest.writeString(originalImageUrl)
    }

    override fun describeContents(): Int {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0
    }

    /**
     * Android's Parcelable mechanism looks up a static CREATOR, and naming the companion object
     * CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }

    // Picks the image URLs and card size from the resolutions once, on first access.
    private fun parseImages() {
        // The flag is set only after every value is assigned. The setters run the backing-field
        // writes directly, so there is no recursion through the getters.
        if (!hasParsedImages) {
            val urls = ImageUrlSelector.selectStreamImages(resolutions)
            originalImageUrl = urls.originalUrl
            largeCardImageUrl = urls.largeCardUrl
            cardImageUrl = urls.regularCardUrl
            thumbnailUrl = urls.squareThumbnailUrl
            setCardImageDimensions(urls.width, urls.height)
            hasParsedImages = true
        }
    }

    private fun setCardImageDimensions(width: Int, height: Int) {
        cardImageUrlWidth = width
        cardImageUrlHeight = height
    }
}
