/*
 * Holds mutable options for the article screen, including handler, provider and listener
 * references and category filters, and turns them into a parcelable ArticleSettings. toSettings
 * copies only the six plain values; the link handler, related-stories provider and listener, the
 * sponsored frequency and the category filters are not carried over, so code that receives only
 * the settings never sees them.
 */
package com.quatador.doubleplay.article.config

import com.quatador.doubleplay.article.interfaces.ArticleContentRepository
import com.quatador.doubleplay.article.interfaces.ArticleMarker
import com.quatador.doubleplay.article.interfaces.ArticleValueProvider
import com.quatador.doubleplay.data.common.CategoryFilters

data class ArticleConfiguration(
    var aspectRatio: Float = 1f,
    var autoPlay: Int = 0,
    var displayDebugInfo: Boolean = false,
    var commentingEnabled: Boolean = false,
    var floatingFooterEnabled: Boolean = true,
    var linkClickHandler: ArticleValueProvider? = null,
    var relatedStoriesProvider: ArticleContentRepository? = null,
    var relatedStoryItemClickListener: ArticleMarker? = null,
    var sponsoredMomentsAdEnabled: Boolean = false,
    var sponsoredMomentsFrequency: Int = 0,
    var relatedStoriesCategoryFilters: CategoryFilters? = null
) {

    /**
     * Builds a new ArticleSettings on each call, so later changes to this configuration do not
     * reach settings that were already made.
     */
    fun toSettings(): ArticleSettings {
        return ArticleSettings (
            aspectRatio = aspectRatio,
            autoPlay = autoPlay,
            displayDebugInfo = displayDebugInfo,
            commentingEnabled = commentingEnabled,
            floatingFooterEnabled = floatingFooterEnabled,
            sponsoredMomentsAdEnabled = sponsoredMomentsAdEnabled
        )
    }
}
