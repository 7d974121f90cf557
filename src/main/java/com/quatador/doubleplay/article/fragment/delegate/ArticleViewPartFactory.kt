/*
 * Turns one article content object into the ordered list of view parts the article screen shows,
 * each part pairing a data-type key with that same content object. The keys are the ones
 * ArticleViewDelegateManager registers delegates under, so each part is later rendered by the
 * delegate for its key.
 */
package com.quatador.doubleplay.article.fragment.delegate

import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager.Companion.ARTICLE_DATA_TYPE_FOOTER_PART
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager.Companion.ARTICLE_DATA_TYPE_HEADER_PART
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager.Companion.ARTICLE_DATA_TYPE_IMAGE_PART
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager.Companion.ARTICLE_DATA_TYPE_RELATED_STORIES_PART
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager.Companion.ARTICLE_DATA_TYPE_SPONSORED_MOMENTS_PART
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager.Companion.ARTICLE_DATA_TYPE_VIDEO_PART
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager.Companion.ARTICLE_DATA_TYPE_WEBVIEW_PART
import com.quatador.doubleplay.article.interfaces.IArticleContent

internal object ArticleViewPartFactory {
    @JvmStatic
    fun buildViewParts(data: IArticleContent): ArrayList<ArticleViewPartData> {

        val type = data.getType()
        return ArrayList<ArticleViewPartData>().also {
            val dataType =it
            if (dataType.size == 0) {
                dataType.add(ArticleViewPartData(ARTICLE_DATA_TYPE_VIDEO_PART, data ))
                // The comparison is exact and case-sensitive. A type of "VIDEO" gives six parts
                // (video, header, webview, sponsored moments, related stories, footer), while
                // "video" or "story" also gets the image part right after video, making seven.
                if (type != "cavideo"&& type != "VIDEO") {
                    dataType.add(ArticleViewPartData(ARTICLE_DATA_TYPE_IMAGE_PART, data))
                }
                dataType.add(ArticleViewPartData(ARTICLE_DATA_TYPE_HEADER_PART, data))
                dataType.add(ArticleViewPartData(ARTICLE_DATA_TYPE_WEBVIEW_PART, data ))
                dataType.add(ArticleViewPartData(ARTICLE_DATA_TYPE_SPONSORED_MOMENTS_PART, data))
                dataType.add(ArticleViewPartData(ARTICLE_DATA_TYPE_RELATED_STORIES_PART, data))
                dataType.add(ArticleViewPartData(ARTICLE_DATA_TYPE_FOOTER_PART, data))
            }
        }
    }
}
