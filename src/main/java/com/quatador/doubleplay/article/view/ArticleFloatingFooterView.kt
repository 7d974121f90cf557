/*
 * Builds a floating footer bar from a layout, holding a comments entry and a share button for the
 * bound article. The constructor inflates the layout into this view, sets a fixed height and looks
 * up the children. bind chooses what shows: a premium article without comments hides both
 * controls; otherwise comments appear only when both settings and article allow them, and share is
 * tracked and then forwarded to the handler. The comment click itself is wired through the base
 * class's bindClickListener.
 */
package com.quatador.doubleplay.article.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quatador.doubleplay.article.AppResources
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.tracking.ArticleTrackingUtils
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.ui.common.actions.ClickType
import com.quatador.doubleplay.ui.common.util.NumberFormatter

class ArticleFloatingFooterView : BaseArticleView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // the layout params below are set on this footer itself.
        val view = RelativeLayout.inflate(context, AppResources.LayoutIds.dp_art_article_floating_footer, this)
        val relativeLayout = view as? RelativeLayout
        relativeLayout?.let {
            val footerHeight = context.resources.getDimensionPixelOffset(AppResources.DimenIds.dpsdk_floating_footer_height)
            it.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight)
        }

        // The fields declared below are set to null by their initialisers before this constructor
        // body runs, so these lookups are not overwritten.
        commentsContainer = findViewById(AppResources.Id.dp_art_ff_comments_container)
        commentsText = findViewById(AppResources.Id.dp_art_ff_txt_comments)
        

        shareButton = findViewById(AppResources.Id.dp_art_ff_img_share)
    }

    // Comments container i.e. box with view comments, comment count
    private var commentsContainer: LinearLayout? = null

    // Where View comments or First to comment text is placed
    private var commentsText: TextView? = null

    // share action
    private var shareButton: ImageView? = null




    /**
     * Null content returns before super.bind, so the base keeps whatever content was bound before.
     */
    override fun bind(content: IArticleContent?, position: Int, presentation: ArticleAutoPlayManager?, listener: ArticleActionHandler?, settings: ArticleSettings) {
        if (content == null) {
            return
        }
        super.bind(content, position, presentation, listener, settings)

        if (content.isPremium() && !content.isCommentsAllowed()) {
            commentsContainer?.visibility = View.GONE
            shareButton?.visibility = View.GONE
            return
        }else {
            commentsContainer?.visibility = View.VISIBLE
            shareButton?.visibility = View.VISIBLE
        }

        // Setup comments
        if (settings.commentingEnabled && content.isCommentsAllowed()) {
            setupComments(content)
        } else {
            // INVISIBLE, unlike the GONE used for premium content, keeps the container's space in
            // the layout.
            commentsContainer?.visibility = INVISIBLE
        }

        // The lambda captures this bind's content and handler; a later bind replaces it.
        shareButton?.setOnClickListener {
            ArticleTrackingUtils.trackShareClick(content.getTrackingId(), additionalTrackingParams)
            listener?.showAction(ClickType.SHARE_CLICK, content, context)
        }
    }


    /**
     * The raw count picks the plural form, while the formatted string fills the placeholder. The
     * click goes through the base listener, which uses the handler stored by super.bind.
     */
    private fun setupComments(content: IArticleContent) {
        commentsContainer?.visibility = View.VISIBLE
        bindClickListener(commentsContainer, true)
        val actualCount: String = NumberFormatter.formatCount(content.getCommentCount())

        commentsText?.text = resources.getQuantityString(
                AppResources.PluralIds.dpsdk_number_of_reactions, content.getCommentCount(), actualCount)
    }

}
