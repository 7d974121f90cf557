package com.quatador.doubleplay.muxer.interfaces

import android.os.Parcelable
import android.text.TextUtils

/**
 * Base minimal interface to represent the underlying data content
 */
interface IContent : Parcelable, Identifiable {
    fun title(): String
    fun summary(): String
    fun published(): Long
    fun videoUuid(): String
    fun uuid(): String
    fun articleId(): String
    fun link(): String
    fun publisher(): String
    fun isCommentingEnabled(): Boolean
    fun images(): List<IImage>?
    fun category(): String
    fun contentString(): String
    fun contextId(): String

    fun clearContentString()


    fun mainImage(): IImage?
    fun commentCount(): Int

    /**
     * True when neither this item nor the repository holds its content and it is not a video
     */
    fun isExternalArticle(contentRepository: ContentRepository): Boolean {
        return ContentUtils.needsContentFetch(this, contentRepository)
    }

    object ContentUtils {
        fun needsContentFetch(content: IContent, contentRepository: ContentRepository): Boolean {
            // All three must hold: no own string, no non-empty repository copy, and a type
            // matching neither video spelling (case-sensitive).
            return TextUtils.isEmpty(content.contentString())
                    && !content.hasArticleContent(contentRepository)
                    && content.type != "cavideo"
                    && content.type != "VIDEO"
        }
    }
}
