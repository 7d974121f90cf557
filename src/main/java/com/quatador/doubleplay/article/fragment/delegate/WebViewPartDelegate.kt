/*
 * Supplies the article body web view as a single RecyclerView part. One ArticleWebView is built
 * eagerly when a context is given, or lazily from the parent's context in createViewHolder, and
 * every holder created wraps that same instance. Binding is passed on to TextContentViewHolder,
 * and holders of any other type are ignored.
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
import com.quatador.doubleplay.article.view.ArticleWebView
import com.quatador.doubleplay.article.view.viewholder.TextContentViewHolder
import java.util.HashMap

internal class WebViewPartDelegate : ViewProvidingDelegate {

    var layoutId: Int

    constructor(context: Context?) {
        this.layoutId = AppResources.LayoutIds.dp_art_article_body_external
        this.view = if (context != null) ArticleWebView(context, layoutId) else null
    }
    override fun getView() = view

    override val viewType = 15

    /**
     * Only the stored layout id changes here; viewType stays 15.
     */
    override fun setViewType(viewType: Int) {
        this.layoutId = viewType
    }

    /**
     * Replaces the view with a new one built from the given layout id. A null context clears the
     * view, so the next createViewHolder rebuilds it from the parent's context.
     */
    override fun setViewTypeAndView(viewType: Int, context: Context?) {
        this.layoutId = viewType
        this.view = if (context != null) ArticleWebView(context, layoutId) else null
    }

    override fun clear() {

    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        if (view == null) {
            view = ArticleWebView(parent.context, layoutId)
        }
        return TextContentViewHolder(view!!)
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: IArticleContent,
        position: Int,
        autoPlayManager: ArticleAutoPlayManager?,
        extras: HashMap<String, Any>?,
        actionHandler: ArticleActionHandler?,
        articleSettings: ArticleSettings
    ) {
        (holder as? TextContentViewHolder)?.bindContent(
            item,
            position,
            autoPlayManager,
            extras,
            actionHandler,
            articleSettings
        )
    }

    /**
     * This initializer runs before the secondary constructor body, so the view assigned in the
     * constructor is not reset to null.
     */
    private var view: View? = null

}
