/*
 * Describes one image: its url, alt text, credit, attribution, caption and size, plus the card,
 * large card and logo urls that come from a stream item. The internal constructors fill either the
 * descriptive fields or the stream urls, while the caption, width and height come through both.
 * The parcel writer and the parcel constructor move all ten fields in the same fixed order.
 */
package com.quatador.doubleplay.article.viewmodel

import android.os.Parcel
import android.os.Parcelable
import com.quatador.doubleplay.article.interfaces.ArticleKeyProvider

class ArticleImage : Parcelable, ArticleKeyProvider {

    @JvmField
    var url: String? = null
    @JvmField
    internal var altText: String? = null
    @JvmField
    internal var credit: String? = null
    @JvmField
    var attribution: String? = null
    @JvmField
    var caption: String? = null
    private var height: Int = 0
    private var width: Int = 0
    // The stream image's urls, as ArticleDataMapper fills them
    @JvmField
    var cardImageUrl: String? = null
    @JvmField
    var largeCardImageUrl: String? = null
    @JvmField
    var logoUrl: String? = null

    /**
     * Returns the alt text as the key, so an image built by the mapper's constructor, which passes
     * no alt text, has a null key.
     */
    override fun getKey(): String? = altText

    internal constructor()

    internal constructor(url: String?, altText: String?, credit: String?, attribution: String?,
                         caption: String?, width: Int, height: Int) {
        this.url = url
        this.altText = altText
        this.credit = credit
        this.attribution = attribution
        this.caption = caption
        this.width = width
        this.height = height
    }

    /**
     * Height is written before width, and the parcel constructor reads them in that same order.
     * Swapping only one side would exchange the two dimensions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(altText)
        parcel.writeString(credit)
        parcel.writeString(attribution)
        parcel.writeString(caption)
        parcel.writeInt(height)
        parcel.writeInt(width)
        parcel.writeString(cardImageUrl)
        parcel.writeString(largeCardImageUrl)
        parcel.writeString(logoUrl)
    }

    /**
     * The mapper's form (called with named arguments): a stream image's urls, with no alt text,
     * credit or attribution.
     */
    internal constructor(url: String?, cardImageUrl: String?, largeCardImageUrl: String?,
                         logoUrl: String?, width: Int, height: Int, caption: String?) :
            this(url, null, null, null, caption, width, height) {
        this.cardImageUrl = cardImageUrl
        this.largeCardImageUrl = largeCardImageUrl
        this.logoUrl = logoUrl
    }

    /**
     * Starts from the empty constructor and overwrites every field in writeToParcel's order.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        altText = parcel.readString()
        credit = parcel.readString()
        attribution = parcel.readString()
        caption = parcel.readString()
        height = parcel.readInt()
        width = parcel.readInt()
        cardImageUrl = parcel.readString()
        largeCardImageUrl = parcel.readString()
        logoUrl = parcel.readString()
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ArticleImage> {
        override fun createFromParcel(parcel: Parcel): ArticleImage = ArticleImage(parcel)

        override fun newArray(size: Int): Array<ArticleImage?> = arrayOfNulls(size)
    }
}
