package com.quatador.doubleplay.article.viewmodel

/**
 * Every field except the last three passes straight to ArticleData, so inherited getters behave
 * the same. The internal constructor limits creation to this module.
 */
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
        publishTime, byline, shareTitle, wordCount, premium, heroImage, images, copyright)
