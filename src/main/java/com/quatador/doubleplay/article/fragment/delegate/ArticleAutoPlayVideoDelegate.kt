/*
 * Supplies a single ArticleAutoPlayVideoView under view type 11 and forwards binding to
 * VideoContentViewHolder. The view is built up front when a context is given, otherwise in the
 * first createViewHolder call, and is then reused; clear releases it.
 */
package com.quatador.doubleplay.article.fragment.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.view.ArticleAutoPlayVideoView
import com.quatador.doubleplay.article.view.viewholder.VideoContentViewHolder

class ArticleAutoPlayVideoDelegate(context: Context?) : ViewProvidingDelegate {
    /**
     * Null when constructed without a context; createViewHolder then fills it from the parent's
     * context.
     */
    private var view: View? = context?.let { ArticleAutoPlayVideoView(context) }

    override val viewType: Int =
            11

    override fun getView(): View? {
        return view
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Every call wraps the same cached instance, so a second player is never created.
        val vidPlayer = view ?: ArticleAutoPlayVideoView(parent.context).also { view = it }
        return VideoContentViewHolder(vidPlayer)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder,
                                item: IArticleContent,
                                position: Int,
                                autoPlayManager: ArticleAutoPlayManager?,
                                map: HashMap<String, Any>?,
                                actionHandler: ArticleActionHandler?,
                                articleSettings : ArticleSettings) {
        // Holders of any other type are skipped without error.
        if (holder is VideoContentViewHolder) {
            holder.bindContent(item, position, autoPlayManager, map, actionHandler, articleSettings)
        }
    }

    override fun clear() {
        (view as? ArticleAutoPlayVideoView)?.release()
    }

    /**
     * Both setters are empty, so layout overrides applied by
     * DPArticleViewConfig.setupCustomViewDelegate do not change this delegate.
     */
    override fun setViewType(viewType: Int) {
    }

    override fun setViewTypeAndView(viewType: Int, context: Context?) {
    }
}
