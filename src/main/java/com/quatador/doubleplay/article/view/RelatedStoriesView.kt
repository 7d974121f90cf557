/*
 * Builds the related stories section by inflating the given layout into this relative layout, or
 * the default layout when the id is -1. It then keeps references to the more-stories text, the
 * item container and the loading indicator for other code to fill. The item layout id is only
 * stored here.
 */
package com.quatador.doubleplay.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.quatador.doubleplay.article.AppResources

class RelatedStoriesView(
  context: Context,
  @LayoutRes layoutId: Int,
  @LayoutRes itemLayoutId: Int,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  private var inflatedView: View? = null
  var itemLayoutId: Int = 0

  internal var moreStoriesText: TextView? = null
  internal var container: LinearLayout? = null
  internal var progressBar: ProgressBar? = null

  init {
    inflatedView =
      if (layoutId == -1) inflate(context, AppResources.LayoutIds.dp_art_article_related_stories, this)
      else inflate(context, layoutId, this)
    // Applies only when the layoutId argument equals the default layout's id; inflate attaches to
    // this view and returns it, so the padding and match-parent width land on this view itself.
    if (layoutId == AppResources.LayoutIds.dp_art_article_related_stories) {
      val padding = resources.getDimensionPixelOffset(AppResources.DimenIds.header_view_left_right_padding)
      val bottomPadding = resources.getDimensionPixelOffset(AppResources.DimenIds.dpsdk_related_stories_bottom_padding)
      inflatedView?.setPadding(padding, 0, padding, bottomPadding)
      inflatedView?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
    }
    moreStoriesText = findViewById<TextView>(AppResources.Id.dp_art_rs_txt_more_stories)
    container = findViewById<LinearLayout>(AppResources.Id.dp_art_rs_container)
    progressBar = findViewById<ProgressBar>(AppResources.Id.dp_art_rs_pb_loading)
    this.itemLayoutId = itemLayoutId
  }
}
