/*
 * Holds one article's fields and exposes them through IArticleContent getters that never return
 * null for text, and that fall back where a value is missing (subtitle to title, shareUrl to
 * title, credit to alt text to url). There are two ways to build one: the full form sets the
 * article fields directly, and the stream-item form maps its arguments onto that full form and
 * then fills the internal stream fields. Parcelable support writes and reads every field of the
 * class in one fixed order. The no-argument constructor exists only so the parcel constructor can
 * start from defaults.
 */
package com.quatador.doubleplay.article.viewmodel

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.quatador.doubleplay.article.interfaces.ArticleKeyProvider
import com.quatador.doubleplay.article.interfaces.IArticleContent

open class ArticleData : IArticleContent {
    private var title: String? = ""
    /**
     * Defaults to "story" until a constructor or the parcel reader sets it. A null stored here
     * makes getType() return "" and isVideo() false.
     */
    @JvmField
    var type: String? = "story"
    private var subtitle: String? = null
    private var shareUrl: String? = null
    @JvmField
    var slug: String? = null
    @JvmField
    var category: String? = null
    @JvmField
    var author: String? = null
    private var shortDescription: String? = null
    private var description: String? = null
    private var sourceName: String? = null
    private var publishTime: Long = 0
    private var byline: String? = null
    private var shareTitle: String? = null
    private var copyright: String? = null
    private var wordCount: Int = 0
    private var premium: Boolean = false
    private var heroImage: ArticleImage? = null
    private var images: List<ArticleImage>? = null
    // The stream item's own fields, as ArticleDataMapper fills them
    @JvmField
    internal var uuid: String? = null
    @JvmField
    internal var articleId: String? = null
    @JvmField
    internal var contextId: String? = null
    @JvmField
    internal var link: String? = null
    @JvmField
    internal var caasContent: String? = null
    @JvmField
    internal var videoUuid: String? = null
    @JvmField
    internal var commentCount: Int = 0
    @JvmField
    internal var commentsEnabled: Boolean = false

    constructor(title: String?, type: String?, subtitle: String?, shareUrl: String?,
                slug: String?, category: String?, author: String?,
                shortDescription: String?, description: String? = null, sourceName: String?, publishTime: Long, byline: String?, shareTitle: String?,
                wordCount: Int,
                premium: Boolean, heroImage: ArticleImage?, images: List<ArticleImage>?,
                copyright: String? = null) {
        this.title = title
        this.type = type
        this.subtitle = subtitle
        this.shareUrl = shareUrl
        this.slug = slug
        this.category = category
        this.author = author
        this.shortDescription = shortDescription
        this.description = description
        this.sourceName = sourceName
        this.publishTime = publishTime
        this.byline = byline
        this.shareTitle = shareTitle
        this.wordCount = wordCount
        this.premium = premium
        this.heroImage = heroImage
        this.images = images
        this.copyright = copyright
    }

    /**
     * The mapper's form: a stream item's fields. The summary is the short description, the
     * content the description, the publisher the source and the link the share url.
     */
    constructor(uuid: String?, type: String?, articleId: String?, contextId: String?, title: String?,
                link: String?, summary: String?, content: String?, caasContent: String?,
                publisher: String?, published: Long, category: String?, videoUuid: String?,
                commentCount: Int, commentsEnabled: Boolean, mainImage: ArticleImage?,
                images: List<ArticleImage>?) :
            this(title, type, null, link, null, category, null, summary, content, publisher,
                    published, null, title, 0, false, mainImage, images, null) {
        this.uuid = uuid
        this.articleId = articleId
        this.contextId = contextId
        this.link = link
        this.caasContent = caasContent
        this.videoUuid = videoUuid
        this.commentCount = commentCount
        this.commentsEnabled = commentsEnabled
    }

    /**
     * Leaves every field at its declared default (title "", type "story") and is used only by the
     * parcel constructor, which then overwrites them all.
     */
    internal constructor()

    final override fun getTitle(): String = title.orEmpty()

    final override fun getByline(): String = byline.orEmpty()

    final override fun getSlug(): String = slug.orEmpty()

    final override fun getAuthor(): String = author.orEmpty()

    final override fun getCategory(): String = category.orEmpty()

    final override fun getHeroImageUrl(): String =
            heroImage?.url.orEmpty()

    /**
     * Picks the first non-blank of credit and alt text, else the url, else "". For example, a
     * credit of " " and an alt text of "Skyline" give "Skyline".
     */
    final override fun getHeroImageCaption(): String =
            heroImage?.credit?.takeIf { it.isNotBlank() }
                    ?: heroImage?.altText?.takeIf { it.isNotBlank() } ?: heroImage?.url.orEmpty()

    /**
     * TextUtils.isEmpty treats null as empty, so subtitle is non-null wherever the !! is reached.
     */
    final override fun getDisplayTitle(): String = if (!TextUtils.isEmpty(subtitle)) subtitle!! else getTitle()

    /**
     * Falls back to description only when shortDescription is null. An empty shortDescription ("")
     * is returned as it is.
     */
    final override fun getDescription(): String = shortDescription ?: description.orEmpty()

    final override fun getWordCount(): Int = wordCount

    final override fun isPremium(): Boolean = premium

    final override fun getSourceName(): String = sourceName.orEmpty()

    final override fun getPublishTime(): Long = publishTime

    final override fun getType(): String = type.orEmpty()

    /**
     * When shareUrl is null or empty, the title is returned instead of a url.
     */
    final override fun getShareUrl(): String = if (TextUtils.isEmpty(shareUrl)) getTitle() else shareUrl!!

    final override fun getShareTitle(): String = if (TextUtils.isEmpty(shareTitle)) title.orEmpty() else shareTitle!!

    final override fun getHeroImage(): ArticleKeyProvider? = heroImage

    final override fun getImages(): List<ArticleKeyProvider>? = images

    // True for the video types, "cavideo" and "VIDEO"
    final override fun isVideo(): Boolean =
            getType() == "cavideo" || getType() == "VIDEO"

    final override fun getCopyright(): String? = copyright

    /**
     * Looks only at description, not shortDescription, so it can be false while getDescription()
     * returns non-empty text.
     */
    final override fun hasDescription(): Boolean = !TextUtils.isEmpty(description)

    final override fun getRawDescription(): String? = description

    final override fun getUuid(): String = uuid.orEmpty()

    final override fun getSummary(): String = shortDescription.orEmpty()

    final override fun getLink(): String = link.orEmpty()

    /** The item's uuid identifies it in tracking. */
    final override fun getContentId(): String = getUuid()

    final override fun getTrackingId(): String = getUuid()

    final override fun getCommentCount(): Int = commentCount

    final override fun isCommentsAllowed(): Boolean = commentsEnabled

    /** The comments context (Canvass) of the item. */
    final override fun getCommentsId(): String = contextId.orEmpty()

    final override fun getCanvassId(): String = getCommentsId()

    /** The article's link: the comments screen shows it as the discussed page. */
    final override fun getCanvassUrl(): String = getLink()

    final override fun getImageUrl(): String = heroImage?.url.orEmpty()

    final override fun getVideoUuid(): String = videoUuid.orEmpty()

    final override fun getCaasContent(): String? = caasContent

    final override fun isCaasContentAvailable(): Boolean = !TextUtils.isEmpty(caasContent)

    /** Only NCP items carry a video request id. */
    override fun getRequestId(): String? = null

    /**
     * The write order must match the parcel constructor field for field, because a Parcel is read
     * back positionally. Any new field has to be added at the same position in both places.
     * Booleans go out as a byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(subtitle)
        parcel.writeString(shareUrl)
        parcel.writeString(slug)
        parcel.writeString(category)
        parcel.writeString(author)
        parcel.writeString(shortDescription)
        parcel.writeString(description)
        parcel.writeString(sourceName)
        parcel.writeLong(publishTime)
        parcel.writeString(byline)
        parcel.writeString(shareTitle)
        parcel.writeString(copyright)
        parcel.writeInt(wordCount)
        parcel.writeByte(if (premium) 1 else 0)
        parcel.writeParcelable(heroImage, flags)
        parcel.writeTypedList(images)
        parcel.writeString(uuid)
        parcel.writeString(articleId)
        parcel.writeString(contextId)
        parcel.writeString(link)
        parcel.writeString(caasContent)
        parcel.writeString(videoUuid)
        parcel.writeInt(commentCount)
        parcel.writeByte(if (commentsEnabled) 1 else 0)
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Strings may come back null, and the getters
     * turn those into "".
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        type = parcel.readString()
        subtitle = parcel.readString()
        shareUrl = parcel.readString()
        slug = parcel.readString()
        category = parcel.readString()
        author = parcel.readString()
        shortDescription = parcel.readString()
        description = parcel.readString()
        sourceName = parcel.readString()
        publishTime = parcel.readLong()
        byline = parcel.readString()
        shareTitle = parcel.readString()
        copyright = parcel.readString()
        wordCount = parcel.readInt()
        premium = parcel.readByte().toInt() != 0
        // The class loader is needed so the Parcel can instantiate ArticleImage when it reads the
        // nested parcelable.
        heroImage = parcel.readParcelable(ArticleImage::class.java.classLoader)
        // Pairs with writeTypedList. A null list is written as length -1 and comes back as null,
        // not as an empty list.
        images = parcel.createTypedArrayList(ArticleImage.CREATOR)
        uuid = parcel.readString()
        articleId = parcel.readString()
        contextId = parcel.readString()
        link = parcel.readString()
        caasContent = parcel.readString()
        videoUuid = parcel.readString()
        commentCount = parcel.readInt()
        commentsEnabled = parcel.readByte().toInt() != 0
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable machinery looks up. It always builds a plain ArticleData.
     */
    companion object CREATOR : Parcelable.Creator<ArticleData> {
        override fun createFromParcel(parcel: Parcel): ArticleData = ArticleData(parcel)

        override fun newArray(size: Int): Array<ArticleData?> = arrayOfNulls(size)
    }
}
