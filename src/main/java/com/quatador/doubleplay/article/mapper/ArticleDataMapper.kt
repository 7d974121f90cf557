/*
 * Converts fetched stream items of four kinds into the article view model. toArticleData picks a
 * builder by runtime type; story, video and slideshow items fill the same ArticleData fields,
 * while NCP stream items produce NCPArticleData with extra author, provider and video request
 * fields. Images pass through toArticleImage for common images or toNcpArticleImage for NCP
 * assets, and a null image gives a null result. Unrecognised types are logged and give null.
 */
package com.quatador.doubleplay.article.mapper

import android.util.Log

import com.quatador.doubleplay.article.viewmodel.ArticleData
import com.quatador.doubleplay.article.viewmodel.ArticleImage
import com.quatador.doubleplay.article.viewmodel.NCPArticleData
import com.quatador.doubleplay.data.dataFetcher.model.common.Image
import com.quatador.doubleplay.data.dataFetcher.model.common.SlideshowItem
import com.quatador.doubleplay.data.dataFetcher.model.common.StoryItem
import com.quatador.doubleplay.data.dataFetcher.model.common.VideoItem
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPImageAsset
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPStreamItem
import com.quatador.doubleplay.muxer.interfaces.Identifiable

internal object ArticleDataMapper {

    /**
     * Returns null for any type outside the four branches, so callers must handle a null result.
     * For example, passing some other Identifiable logs its class name and returns null.
     */
    fun toArticleData(dataObject: Identifiable): ArticleData? {
        return when (dataObject) {
            is StoryItem -> storyToArticleData(dataObject)
            is VideoItem -> videoToArticleData(dataObject)
            is SlideshowItem -> slideshowToArticleData(dataObject)
            is NCPStreamItem -> ncpToArticleData(dataObject)
            else -> {
                // Logged at error level under the tag "DATA" with the full class name, which helps
                // spot items that reach the article screen without a mapping.
                Log.e("DATA", "=== cannot convert type ${dataObject.javaClass.name}")
                null
            }
        }
    }

    /**
     * A null image gives null. logoUrl is always null here because only NCP assets supply a logo,
     * and width and height come from the card image dimensions rather than from the original
     * image.
     */
    fun toArticleImage(image: Image?): ArticleImage? {

        if (image == null) return null

        return ArticleImage(
            url                     =       image.getOriginalUrl(),
            cardImageUrl            =       image.cardImageUrl,
            largeCardImageUrl       =       image.largeCardImageUrl,
            logoUrl                 =       null,         // *NCP specific field
            caption                 =       image.getCaption(),
            width                   =       image.cardImageUrlWidth,
            height                  =       image.cardImageUrlHeight
        )
    }

    /**
     * Used only for the NCP author image and provider logo; a null asset, such as a missing
     * author, gives null.
     */
    private fun toNcpArticleImage(asset: NCPImageAsset?): ArticleImage? {

        if (asset == null) return null

        // Called before the URL, logo, alt text and sizes below are read, so whatever it sets on
        // the asset is in place when they are read.
        asset.parseImages()

        // Card URLs are always null for NCP assets, and a missing original width or height becomes
        // 0 instead of null.
        return ArticleImage(
            url                     =       asset.originalUrl,
            cardImageUrl            =       null,
            largeCardImageUrl       =       null,
            logoUrl                 =       asset.regularLogoUrl,            // *NCP specific field
            caption                 =       asset.altText,
            width                   =       asset.originalWidth ?: 0,
            height                  =       asset.originalHeight ?: 0
        )
    }

    /**
     * caasContent is always null for this kind. images stays null when the source list is null;
     * otherwise null entries are dropped by mapNotNull, so three source images with one null give
     * a list of two.
     */
    private fun storyToArticleData(story: StoryItem): ArticleData {
        return ArticleData(
            uuid                    =       story.uuid(),
            type                    =       story.type,
            articleId               =       story.articleId(),
            contextId               =       story.contextId(),
            title                   =       story.title(),
            link                    =       story.link(),
            summary                 =       story.summary(),
            content                 =       story.contentString(),
            caasContent             =       null,
            publisher               =       story.publisher(),
            published               =       story.published(),
            category                =       story.category(),
            videoUuid               =       story.videoUuid(),
            commentCount            =       story.commentCount(),
            commentsEnabled         =       story.isCommentingEnabled(),
            mainImage               =       toArticleImage(story.mainImage()),
            images                  =       story.images()?.mapNotNull { toArticleImage(it) }
        )
    }

    /**
     * Fills the same fields as storyToArticleData; a new ArticleData field has to be added to all
     * four builders.
     */
    private fun videoToArticleData(story: VideoItem): ArticleData {
        return ArticleData(
            uuid                    =       story.uuid(),
            type                    =       story.type,
            articleId               =       story.articleId(),
            contextId               =       story.contextId(),
            title                   =       story.title(),
            link                    =       story.link(),
            summary                 =       story.summary(),
            content                 =       story.contentString(),
            caasContent             =       null,
            publisher               =       story.publisher(),
            published               =       story.published(),
            category                =       story.category(),
            videoUuid               =       story.videoUuid(),
            commentCount            =       story.commentCount(),
            commentsEnabled         =       story.isCommentingEnabled(),
            mainImage               =       toArticleImage(story.mainImage()),
            images                  =       story.images()?.mapNotNull { toArticleImage(it) }
        )
    }

    /**
     * Same field mapping as the story and video builders, including the null caasContent.
     */
    private fun slideshowToArticleData(story: SlideshowItem): ArticleData {
        return ArticleData(
            uuid                    =       story.uuid(),
            type                    =       story.type,
            articleId               =       story.articleId(),
            contextId               =       story.contextId(),
            title                   =       story.title(),
            link                    =       story.link(),
            summary                 =       story.summary(),
            content                 =       story.contentString(),
            caasContent             =       null,
            publisher               =       story.publisher(),
            published               =       story.published(),
            category                =       story.category(),
            videoUuid               =       story.videoUuid(),
            commentCount            =       story.commentCount(),
            commentsEnabled         =       story.isCommentingEnabled(),
            mainImage               =       toArticleImage(story.mainImage()),
            images                  =       story.images()?.mapNotNull { toArticleImage(it) }
        )
    }

    /**
     * Returns NCPArticleData, which toArticleData hands back as ArticleData. The main image and
     * image list still go through the common toArticleImage, while the safe calls on content mean
     * a null content leaves the video request id, author name, author image and provider logo
     * null.
     */
    private fun ncpToArticleData(data: NCPStreamItem): NCPArticleData {
        return NCPArticleData(
            uuid                    =       data.uuid(),
            type                    =       data.type,
            articleId               =       data.articleId(),
            contextId               =       data.contextId(),
            title                   =       data.title(),
            link                    =       data.link(),
            summary                 =       data.summary(),
            content                 =       data.contentString(),
            caasContent             =       data.getCaasContent(),
            publisher               =       data.publisher(),
            published               =       data.published(),
            category                =       data.category(),
            videoUuid               =       data.videoUuid(),
            commentCount            =       data.commentCount(),
            commentsEnabled         =       data.isCommentingEnabled(),
            mainImage               =       toArticleImage(data.mainImage()),
            images                  =       data.images()?.mapNotNull { toArticleImage(it) },
            videoRequestId          =       data.content?.videoRequestId,   // *NCP specific field
            authorName              =       data.content?.author?.displayName,  // *NCP specific field
            authorImage             =       toNcpArticleImage(data.content?.author?.image),  // *NCP specific field
            providerLogo            =       toNcpArticleImage(data.content?.provider?.logo)  // *NCP specific field
        )
    }
}
