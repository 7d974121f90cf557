/*
 * Inflates one related story row, using the default layout when the id is -1, and looks up its
 * provider, logo, title, time, share and thumbnail views for other code to populate. Two click
 * listeners route a row tap and a share tap to the article action handler. Each passes the row's
 * content and context, tagged with its own click type.
 */
package com.quatador.doubleplay.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatador.doubleplay.article.AppResources
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.ui.common.actions.ClickType

class RelatedStoryItemView(
  context: Context,
  @LayoutRes layoutId: Int,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Declared before init so the inflation runs first and the findViewById calls below can find the
   * children; inflate returns this view because it attaches to it.
   */
  internal var itemRoot: View? = if (layoutId == -1)
    inflate(context, AppResources.LayoutIds.dp_art_article_related_story_item, this)
  else inflate(context, layoutId, this)
  internal var providerText: TextView? = null
  internal var providerLogo: ImageView? = null
  internal var titleText: TextView? = null
  internal var publishedTimeText: TextView? = null
  internal var shareButton: ImageView? = null
  internal var thumbnailView: ImageView? = null

  init {
    // Vertical padding is added only when the default row layout's id was passed explicitly.
    if (layoutId == AppResources.LayoutIds.dp_art_article_related_story_item) {
      val verticalPadding =
        resources.getDimensionPixelOffset(AppResources.DimenIds.dpsdk_related_story_item_top_bottom_padding)
      itemRoot?.setPadding(0, verticalPadding, 0, verticalPadding)
    }
    providerText = findViewById<TextView>(AppResources.Id.dp_art_rs_item_provider)
    providerLogo = findViewById<ImageView>(AppResources.Id.dp_art_rs_item_provider_logo)
    titleText = findViewById<TextView>(AppResources.Id.dp_art_rs_item_title)
    publishedTimeText = findViewById<TextView>(AppResources.Id.dp_art_rs_item_relative_published_time)
    shareButton = findViewById<ImageView>(AppResources.Id.dp_art_rs_item_share)
    thumbnailView = findViewById<ImageView>(AppResources.Id.dp_art_rs_item_thumbnail)
  }

  internal class RelatedStoryClickListener(
    val itemView: RelatedStoryItemView,
    private val actionHandler: ArticleActionHandler?,
    val content: IArticleContent
  ) : View.OnClickListener {
    /**
     * A null action handler makes the tap do nothing.
     */
    override fun onClick(v: View?) {
      actionHandler?.showAction(ClickType.RELATED_STORY_CLICK, content, itemView.context)
    }
  }

  internal class ShareClickListener(
    private val itemView: RelatedStoryItemView,
    private val actionHandler: ArticleActionHandler?,
    private val content: IArticleContent
  ) : View.OnClickListener {
    /**
     * Same as the row tap, but reported as a share click.
     */
    override fun onClick(v: View?) {
      actionHandler?.showAction(ClickType.SHARE_CLICK, content, itemView.context)
    }
  }
}
