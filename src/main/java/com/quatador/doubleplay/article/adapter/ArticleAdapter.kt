/*
 * Feeds a RecyclerView with article parts, where each ArticleViewPartData's dataType selects a
 * delegate from ArticleViewDelegateManager. getItemViewType maps that dataType to the delegate's
 * view type, and onCreateViewHolder asks the delegate registered for that type to create the
 * holder. onBindViewHolder then binds through the delegate again, passing the autoplay manager,
 * listener, extras and settings. Unknown data types and view types fall back to empty placeholder
 * Views instead of failing.
 */
package com.quatador.doubleplay.article.adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewDelegateManager
import com.quatador.doubleplay.article.fragment.delegate.ArticleViewPartData
import com.quatador.doubleplay.article.fragment.delegate.ViewProvidingDelegate
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.ArticleViewDelegate
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import java.lang.ref.WeakReference

/**
 * getItemCount and the bind calls read articleViewPartList directly, so replacing or changing it
 * needs the matching RecyclerView notify call.
 */
internal class ArticleAdapter constructor(
    var articleViewPartList: ArrayList<ArticleViewPartData>,
    val viewDelegateManager: ArticleViewDelegateManager,
    private val fragmentHost: WeakReference<ArticleAutoPlayManager>?,
    private val elementListener: ArticleActionHandler?,
    private val articleSettings: ArticleSettings
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class IgnoredItemViewHolder(private val parent: ViewGroup, view: View) : RecyclerView.ViewHolder(view)

    /**
     * getItemViewType returns IGNORE_ITEM_VIEW_TYPE for unregistered data types, and those get a
     * blank View; a view type with no delegate gets a blank GroupViewHolder instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == Adapter.IGNORE_ITEM_VIEW_TYPE) {
            val view = View(parent.context)
            val viewHolder = IgnoredItemViewHolder(parent, view)
            Log.w(TAG, "+++ IGNORE_ITEM_VIEW_TYPE, new holder: $viewHolder")
            viewHolder
        } else {
            viewDelegateManager.getDelegateForViewType(viewType)?.createViewHolder(parent) ?: let {
                val view = View(parent.context)
                val viewHolder = ArticleViewDelegateManager.GroupViewHolder(parent, view)
                Log.e(viewDelegateManager.logTag,
                    "+++ can't find registered delegate for viewType $viewType, return empty View: $viewHolder")
                viewHolder
            }
    }

    override fun getItemCount() = articleViewPartList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = articleViewPartList[position]
        val data = item.articleData
        // Only delegates that are ViewProvidingDelegate bind; for any other delegate, or an
        // unregistered dataType, the holder stays as created.
        viewDelegateManager.getDelegate(item.dataType)?.let {
            val delegate = it as? ArticleViewDelegate
            if (delegate is ViewProvidingDelegate) {
                // fragmentHost may be null or already cleared, in which case the delegate receives
                // a null autoplay manager.
                delegate.bindViewHolder(holder, data, position, fragmentHost?.get(), viewDelegateManager.extras, elementListener, articleSettings)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = articleViewPartList[position]
        return viewDelegateManager.getDelegate(item.dataType)?.viewType
            ?: run {
            Log.e(viewDelegateManager.logTag,
                "+++ can't find registered delegate for viewType ${item.dataType}, return Adapter.IGNORE_ITEM_VIEW_TYPE")
            Adapter.IGNORE_ITEM_VIEW_TYPE
        }
    }

    companion object {
        /**
         * Inside the companion, javaClass is the companion object's class, so the tag is the
         * companion's name.
         */
        private val TAG = javaClass.name
    }
}
