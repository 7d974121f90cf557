package com.quatador.doubleplay.article.view.viewholder

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.article.view.BaseArticleView
import java.util.HashMap

abstract class ArticleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
  private var content: IArticleContent? = null

  /**
   * Returns true and skips rebinding when the new item's id matches the bound one, ignoring case
   * ("Ab1" equals "ab1"). Changed position or settings are then ignored too.
   */
  @CallSuper
  open fun bindContent(streamItem: IArticleContent, adapterPosition: Int, autoPlayManager: ArticleAutoPlayManager?, reportingValues: HashMap<String, Any>?, actionHandler: ArticleActionHandler?, featureSettings: ArticleSettings): Boolean {
    val existingContent = content
    var duplicateItem = false
    if((existingContent != null) && existingContent.uuid.equals(streamItem.uuid, ignoreCase = true))
      duplicateItem = true
    if(!duplicateItem) {
      content = streamItem
      // Null keeps earlier reporting values; views that are not BaseArticleView are skipped.
      if (reportingValues != null)
        (itemView as? BaseArticleView)?.setReportingValues(reportingValues as HashMap<String, Any?>)
      (itemView as? BaseArticleView)?.bind(streamItem, adapterPosition, autoPlayManager, actionHandler, featureSettings)
    }
    return duplicateItem
  }
}

/**
 * Holds the view of the article header; binding and duplicate-id skipping are inherited.
 */
class ArticleHeaderViewHolder(itemView: View) : ArticleViewHolder(itemView)

/**
 * Holds the view of the comments footer of an article; binding and duplicate-id skipping are inherited.
 */
class CommentFooterViewHolder(itemView: View) : ArticleViewHolder(itemView)

/**
 * Holds the view of the related stories of an article; binding and duplicate-id skipping are inherited.
 */
class RelatedStoriesViewHolder(itemView: View) : ArticleViewHolder(itemView)
