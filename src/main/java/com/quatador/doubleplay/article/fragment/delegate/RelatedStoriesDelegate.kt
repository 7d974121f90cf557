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
import com.quatador.doubleplay.article.view.RelatedStoriesView
import com.quatador.doubleplay.article.view.viewholder.RelatedStoriesViewHolder

/**
 * [ViewProvidingDelegate] implementation for the Related Stories view (list of related stories)
 *
 *
 * params:
 *
 * @property storiesLayoutId - @LayoutRes - android layout id of an android viewgroup that contains the view for a related stories view
 * @property itemLayoutId - @LayoutRes - android layout id of an android viewgroup that contains the view for item in the related stories view
 */

class RelatedStoriesDelegate(context: Context?) : ViewProvidingDelegate {

    /**
     * Layout for the whole list view. This is the id replaced by setViewType and
     * setViewTypeAndView.
     */
    @LayoutRes
    var storiesLayoutId: Int = AppResources.LayoutIds.dp_art_article_related_stories

    /**
     * Per-item layout. Layout descriptors never change it; only direct assignment does, before the
     * view is built.
     */
    @LayoutRes
    var itemLayoutId: Int = AppResources.LayoutIds.dp_art_article_related_story_item

    /**
     * Both layout ids are declared above, so their current values are used here.
     */
    private var view: View? = context?.let { RelatedStoriesView(context, storiesLayoutId, itemLayoutId) }

    override val viewType = 16

    override fun getView(): View? {
        return view
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // One view is kept and reused; later calls return holders around the same view.
        view = view ?: RelatedStoriesView(parent.context, storiesLayoutId, itemLayoutId)
        return RelatedStoriesViewHolder(view!!)

    }

    /**
     * Intentionally empty: this delegate binds nothing itself.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder,
                                item: IArticleContent,
                                position: Int,
                                autoPlayManager: ArticleAutoPlayManager?,
                                map: HashMap<String, Any>?,
                                actionHandler: ArticleActionHandler?,
                                articleSettings : ArticleSettings) {
    }

    /**
     * Only the stories layout changes. An already-built view keeps its old layouts.
     */
    override fun setViewType(viewType: Int) {
        storiesLayoutId = viewType
    }

    override fun setViewTypeAndView(viewType: Int, context: Context?) {
        storiesLayoutId = viewType
        // A null context discards the current view, so the next createViewHolder builds one with
        // the new stories layout and the existing item layout.
        view = context?.let { RelatedStoriesView(context, storiesLayoutId, itemLayoutId) }
    }

    override fun clear() {
    }
}
