/*
 * Extends ArticleData with values that only this item kind has: a subheadline, a lead and a
 * thumbnail image, a video request id, an author's name and image, and a provider logo. The
 * primary constructor passes the article fields straight to ArticleData's full constructor. The
 * stream-item constructor fills the same base fields that ArticleData's stream form does and then
 * sets the extra ones. getRequestId() is overridden to return the stored video request id.
 */
package com.quatador.doubleplay.article.viewmodel

class NCPArticleData internal constructor(title: String?, type: String?, subtitle: String?,
                                          shareUrl: String?, slug: String?, category: String?,
                                          author: String?, shortDescription: String?,
                                          description: String?, sourceName: String?, publishTime: Long,
                                          byline: String?, shareTitle: String?, wordCount: Int,
                                          premium: Boolean, heroImage: ArticleImage?, images: List<ArticleImage>?,
                                          copyright: String?,
                                          @JvmField val subheadline: String?,
                                          @JvmField val leadImage: ArticleImage?,
                                          @JvmField val thumbnailImage: ArticleImage?)
    : ArticleData(title, type, subtitle, shareUrl, slug, category, author, shortDescription, description, sourceName,
        publishTime, byline, shareTitle, wordCount, premium, heroImage, images, copyright) {
    // The NCP item's own fields, as ArticleDataMapper fills them
    @JvmField
    var videoRequestId: String? = null
    @JvmField
    var authorName: String? = null
    @JvmField
    var authorImage: ArticleImage? = null
    @JvmField
    var providerLogo: ArticleImage? = null

    /**
     * Overrides the base, which always returns null, so callers get this item's video request id.
     */
    override fun getRequestId(): String? = videoRequestId

    /**
     * The mapper's form (called with named arguments): the stream item's fields as in ArticleData,
     * then the NCP ones.
     */
    internal constructor(uuid: String?, type: String?, articleId: String?, contextId: String?, title: String?,
                         link: String?, summary: String?, content: String?, caasContent: String?,
                         publisher: String?, published: Long, category: String?, videoUuid: String?,
                         commentCount: Int, commentsEnabled: Boolean, mainImage: ArticleImage?,
                         images: List<ArticleImage>?, videoRequestId: String?, authorImage: ArticleImage?,
                         authorName: String?, providerLogo: ArticleImage?) :
            this(title, type, null, link, null, category, null, summary, content, publisher,
                    published, null, title, 0, false, mainImage, images, null, null, mainImage, null) {
        // These internal fields belong to ArticleData. Assigning them here mirrors ArticleData's
        // stream constructor, because this constructor cannot delegate to that one.
        this.uuid = uuid
        this.articleId = articleId
        this.contextId = contextId
        this.link = link
        this.caasContent = caasContent
        this.videoUuid = videoUuid
        this.commentCount = commentCount
        this.commentsEnabled = commentsEnabled
        this.videoRequestId = videoRequestId
        this.authorName = authorName
        this.authorImage = authorImage
        this.providerLogo = providerLogo
    }
}
