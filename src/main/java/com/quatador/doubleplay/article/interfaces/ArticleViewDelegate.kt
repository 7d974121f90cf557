/*
 * Contract for one kind of article view part in a RecyclerView. viewType identifies the holder
 * kind, createViewHolder builds a holder for a parent, and bindViewHolder fills it with content,
 * position, autoplay manager, extras, action handler and settings.
 */
package com.quatador.doubleplay.article.interfaces

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import java.util.HashMap

interface ArticleViewDelegate {
    // Needed for RecyclerView's ViewHolder
    val viewType: Int

    fun setViewType(viewType: Int)
    // delegate need to be able to clear / cleanup
    fun clear()
    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: IArticleContent,
        position: Int,
        autoPlayManager: ArticleAutoPlayManager?,
        extras: HashMap<String, Any>?,
        actionHandler: ArticleActionHandler?,
        articleSettings: ArticleSettings
    )
}
