/*
 * Supplies one ArticleSponsoredMomentsView, inflated from layoutId, under view type 17 and
 * forwards binding to SponsoredAdViewHolder. The view is created from the constructor's context
 * when one is given, else in createViewHolder, and is cached for later holders. clear detaches the
 * ad content and listener so the cached view no longer holds them.
 */
package com.quatador.doubleplay.article.fragment.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.article.AppResources
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.view.ArticleSponsoredMomentsView
import com.quatador.doubleplay.article.view.viewholder.SponsoredAdViewHolder

/**
 * [ViewProvidingDelegate] implementation for the Sponsored Moments ad view
 *
 *
 * params:
 *
 * @property layoutId - @LayoutRes - android layout id of an android viewgroup that contains the view for a sponsored moments view (AdContainer)
 */

class SponsoredMomentsDelegate(context: Context?) : ViewProvidingDelegate {

    /**
     * Must be declared before view, whose initializer reads it at construction time.
     */
    @LayoutRes
    var layoutId: Int = AppResources.LayoutIds.dp_art_article_sponsored_moments

    private var view: View? = context?.let { ArticleSponsoredMomentsView(context, layoutId) }

    override val viewType = 17

    override fun getView(): View? {
        return view
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Reuses the cached view; a new one is inflated only when none exists yet.
        view = view ?: ArticleSponsoredMomentsView(parent.context, layoutId)
        return SponsoredAdViewHolder(view!!)
    }

    /**
     * Only records the layout id; an existing view is not rebuilt, unlike setViewTypeAndView.
     */
    override fun setViewType(viewType: Int) {
        layoutId = viewType
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder,
                                item: IArticleContent,
                                position: Int,
                                autoPlayManager: ArticleAutoPlayManager?,
                                map: HashMap<String, Any>?,
                                actionHandler: ArticleActionHandler?,
                                articleSettings : ArticleSettings) {
        // Other holder types are skipped.
        if (holder is SponsoredAdViewHolder) {
            holder.bindContent(item, position, autoPlayManager, map, actionHandler, articleSettings)
        }
    }

    override fun setViewTypeAndView(viewType: Int, context: Context?) {
        layoutId = viewType
        // With a null context view becomes null, and createViewHolder later inflates it from the
        // new layoutId.
        view = context?.let { ArticleSponsoredMomentsView(context, layoutId) }
    }

    override fun clear() {
        (view as? ArticleSponsoredMomentsView)?.let {
            // Removes whatever ad views were added to the container; both calls are skipped when
            // the container or listener is null.
            it.adContainer?.removeAllViews()
            // Clears the listener's back-reference before the listener itself is dropped, so the
            // listener no longer points at this view.
            it.adListener?.viewRef = null
            it.adListener = null
        }
    }
}
