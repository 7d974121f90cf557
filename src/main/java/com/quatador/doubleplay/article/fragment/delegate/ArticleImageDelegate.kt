/*
 * Supplies one ArticleImageView, inflated from layoutId, under view type 14 and forwards binding
 * to ImageContentViewHolder. The view is made eagerly from a non-null constructor context or
 * lazily in createViewHolder, then reused for every holder. A layout override either just records
 * a new layoutId or also rebuilds the view, and clear releases the current image view.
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
import com.quatador.doubleplay.article.view.ArticleImageView
import com.quatador.doubleplay.article.view.viewholder.ImageContentViewHolder

/**
 * [ViewProvidingDelegate] implementation for the Article Image
 *
 *
 * params:
 *
 * @property layoutId - @LayoutRes - android layout id of an android viewgroup that contains the view for an article image
 */

class ArticleImageDelegate(context: Context?) : ViewProvidingDelegate {

    /**
     * Read by the view initializer below, so this declaration has to come first.
     */
    var layoutId = AppResources.LayoutIds.dp_art_article_image

    private var view: View? = context?.let {  ArticleImageView(context, layoutId) }

    override val viewType = 14

    override fun getView(): View? {
        return view
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Keeps an existing view, so a layoutId set through setViewType alone is ignored once a
        // view exists.
        view = view ?: ArticleImageView(parent.context, layoutId)
        return ImageContentViewHolder(view!!)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder,
                                item: IArticleContent,
                                position: Int,
                                autoPlayManager: ArticleAutoPlayManager?,
                                map: HashMap<String, Any>?,
                                actionHandler: ArticleActionHandler?,
                                articleSettings : ArticleSettings) {
        // Any other holder type is ignored.
        if (holder is ImageContentViewHolder) {
            holder.bindContent(item, position, autoPlayManager, map, actionHandler, articleSettings)
        }
    }

    override fun setViewType(viewType: Int) {
        layoutId = viewType
    }

    override fun setViewTypeAndView(viewType: Int, context: Context?) {
        layoutId = viewType
        // A null context leaves view null until createViewHolder supplies a parent context.
        view = context?.let { ArticleImageView(context, layoutId) }
    }

    /**
     * The safe cast skips the release when view is null.
     */
    override fun clear() {
        (view as? ArticleImageView)?.release()
    }
}
