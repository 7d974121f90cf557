/*
 * Maps string data-type keys to ArticleViewDelegate instances, so each article view part can find
 * the delegate that creates and binds its RecyclerView holder. Lookups go either by data type,
 * using the keys that ArticleViewPartFactory assigns, or by RecyclerView view type, by scanning
 * the delegates for a matching viewType. When no map is supplied, a default set of seven delegates
 * is built from the context, and the map is then passed to config if one is present.
 */
package com.quatador.doubleplay.article.fragment.delegate

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.article.interfaces.ArticleViewDelegate
import java.util.HashMap

internal class ArticleViewDelegateManager(
    delegates: HashMap<String, ArticleViewDelegate>? = null,
    context: Context,
    val config: DPArticleViewConfig?,
    val extras: HashMap<String, Any>? = null
) {

    companion object {
        val ARTICLE_DATA_TYPE_VIDEO_PART = "ARTICLE_DATA_TYPE_VIDEO_PART"
        val ARTICLE_DATA_TYPE_HEADER_PART = "ARTICLE_DATA_TYPE_HEADER_PART"
        val ARTICLE_DATA_TYPE_FOOTER_PART = "ARTICLE_DATA_TYPE_FOOTER_PART"
        val ARTICLE_DATA_TYPE_IMAGE_PART = "ARTICLE_DATA_TYPE_IMAGE_PART"
        val ARTICLE_DATA_TYPE_RELATED_STORIES_PART =
            "ARTICLE_DATA_TYPE_RELATED_STORIES_PART"
        val ARTICLE_DATA_TYPE_WEBVIEW_PART = "ARTICLE_DATA_TYPE_WEBVIEW_PART"
        val ARTICLE_DATA_TYPE_SPONSORED_MOMENTS_PART=
            "ARTICLE_DATA_TYPE_SPONSORED_MOMENTS_PART"
    }

    /**
     * A supplied map is used as it is and is never passed to config. The default map is handed to
     * config only after the built-in entries are in place, so anything config does to it happens
     * after the defaults.
     */
    var delegates = delegates ?: run {
        val map = HashMap<String, ArticleViewDelegate>()
        map[ARTICLE_DATA_TYPE_VIDEO_PART] = ArticleAutoPlayVideoDelegate(context)
        map[ARTICLE_DATA_TYPE_FOOTER_PART] = ArticleFooterDelegate(context)
        map[ARTICLE_DATA_TYPE_HEADER_PART] = ArticleHeaderDelegate(context)
        map[ARTICLE_DATA_TYPE_IMAGE_PART] = ArticleImageDelegate(context)
        map[ARTICLE_DATA_TYPE_WEBVIEW_PART] = WebViewPartDelegate(context)
        map[ARTICLE_DATA_TYPE_SPONSORED_MOMENTS_PART] = SponsoredMomentsDelegate(context)
        map[ARTICLE_DATA_TYPE_RELATED_STORIES_PART] =
                RelatedStoriesDelegate(context)
        config?.setupCustomViewDelegate(map, context)
        map
    }

    /**
     * For example, ARTICLE_DATA_TYPE_IMAGE_PART on the default map returns the
     * ArticleImageDelegate, while an unregistered key logs an error and returns null.
     */
    fun getDelegate(dataType: String): ArticleViewDelegate? {
        return delegates[dataType] ?: run {
            Log.e(logTag, "+++ can't find registered delegate for dataType $dataType")
            null
        }
    }

    /**
     * This is a linear scan over the entries. If several delegates share a viewType, which one is
     * returned depends on HashMap iteration order.
     */
    fun getDelegateForViewType(viewType: Int): ArticleViewDelegate? {
        return delegates.entries.firstOrNull({ it.value.viewType == viewType })?.value
            ?: run {
                Log.e(logTag, "+++ can't find registered delegate for viewType $viewType")
                null
            }
    }

    internal class GroupViewHolder(val group: ViewGroup, view: View) :
        RecyclerView.ViewHolder(view)

    var logTag = "ArticleViewDelegateMgr"
}
