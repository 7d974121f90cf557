/*
 * Draws the footer under an article, with a category-tinted divider, a comment count label and
 * icon, and an optional debug line showing the content uuid. The constructor inflates the layout
 * and finds the views. bind decides between hiding the comment row for a floating footer and
 * tinting and filling it. release drops the comment container's click binding before the base
 * cleanup.
 */
package com.quatador.doubleplay.article.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.ui.common.util.NumberFormatter

/**
 * The constructor takes a layout resource id, and -1 selects the default footer layout.
 */
@SuppressLint("ViewConstructor")
class CommentFooterView(context: Context, layout: Int) : BaseArticleView(context) {

    private var commentDivider: View?
    private var commentText: TextView?
    private var commentImage: ImageView?
    private var commentUuid: TextView?
    private var commentContainer: RelativeLayout?

    init {
        RelativeLayout.inflate(context, if (layout == -1) R.layout.dp_article_footer else layout, this)

        commentContainer = findViewById(R.id.dp_art_footer_comment_container)
        commentDivider = findViewById(R.id.dp_art_footer_comment_divider)
        commentText = findViewById(R.id.dp_art_footer_comment_txt_bottom)
        commentImage = findViewById(R.id.dp_art_footer_comment_img_bottom)
        commentUuid = findViewById(R.id.dp_art_footer_comment_uuid)
    }

    override fun bind(content: IArticleContent?, footers: Int, autoPlayManager: ArticleAutoPlayManager?, elementClickListener: ArticleActionHandler?, settings: ArticleSettings) {
        super.bind(content, footers, autoPlayManager, elementClickListener, settings)
        content ?: return

        // The uuid line is only ever made visible here, so when the flag is off it keeps whatever
        // visibility the layout gave it.
        if (settings.displayDebugInfo) {
            commentUuid?.text = content.uuid
            commentUuid?.visibility = View.VISIBLE
        }

        // A floating footer hides all four comment views, because the comment row is then not
        // shown in this footer.
        if (settings.floatingFooterEnabled) {
            commentContainer?.visibility = View.GONE
            commentDivider?.visibility = View.GONE
            commentText?.visibility = View.GONE
            commentImage?.visibility = View.GONE
        } else {
            commentDivider?.visibility = View.VISIBLE
            commentDivider?.setBackgroundColor(categoryColor)

            commentText?.setTextColor(categoryColor)

            // mutate() keeps the colour filter from tinting other users of the same drawable
            // resource.
            val newComment = resources.getDrawable(R.drawable.dp_ui_ic_newcomment)
            newComment.mutate().setColorFilter(categoryColor, PorterDuff.Mode.SRC_IN)
            commentImage?.setImageDrawable(newComment)
            commentContainer?.visibility = View.VISIBLE

            // With commenting off, the container is GONE and takes no space, unlike the header's
            // INVISIBLE.
            if (settings.commentingEnabled) {
                updateCommentsView(commentContainer, commentText, buildCommentLabel(NumberFormatter.formatCount(commentCount), true))
            } else {
                commentContainer?.visibility = View.GONE
            }
        }
    }

    override fun release() {
        // Removes the comment container's click binding first, so the base release runs after the
        // listener is gone.
        commentContainer?.let { bindClickListener(it, false) }
        super.release()
    }
}
