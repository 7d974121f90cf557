/*
 * Supplies one CommentFooterView, inflated from layoutId, under view type 12 and forwards binding
 * to CommentFooterViewHolder. The view is built up front when a context is given or lazily in
 * createViewHolder, then cached. setViewTypeAndView replaces it with a view from a new layout,
 * while setViewType only records the layout.
 */
package com.quatador.doubleplay.article.fragment.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.article.AppResources
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.view.CommentFooterView
import com.quatador.doubleplay.article.view.viewholder.CommentFooterViewHolder

/**
 * [ViewProvidingDelegate] implementation for the Article Footer
 *
 *
 * params:
 *
 * @property layoutId - @LayoutRes - android layout id of an android viewgroup that contains the view for an article footer
 */

class ArticleFooterDelegate(context: Context?) : ViewProvidingDelegate {

    /**
     * Declared before view because view's initializer reads it; Kotlin runs property initializers
     * in order, so swapping them would read 0.
     */
    var layoutId = AppResources.LayoutIds.dp_article_footer

    private var view: View? = context?.let { CommentFooterView(context, layoutId) }

    override val viewType = 12

    override fun getView(): View? {
        return view
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        view = view ?: CommentFooterView(parent.context, layoutId)
        // view was set to a non-null value on the line above, so the !! does not throw.
        return CommentFooterViewHolder(view!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder,
                                item: IArticleContent,
                                position: Int,
                                autoPlayManager: ArticleAutoPlayManager?,
                                map: HashMap<String, Any>?,
                                actionHandler: ArticleActionHandler?,
                                articleSettings : ArticleSettings) {
        if (holder is CommentFooterViewHolder) {
            holder.bindContent(item, position, autoPlayManager, map, actionHandler, articleSettings)
        }
    }

    /**
     * The argument is a layout id, not a view type; DPArticleViewConfig passes a descriptor's
     * layoutId. It only affects a view that createViewHolder has not built yet.
     */
    override fun setViewType(viewType: Int) {
        layoutId = viewType
    }

    override fun setViewTypeAndView(viewType: Int, context: Context?) {
        layoutId = viewType
        // A null context clears view, so the next createViewHolder rebuilds it from the new
        // layoutId.
        view = context?.let { CommentFooterView(context, layoutId) }
    }

    override fun clear() {
    }
}
