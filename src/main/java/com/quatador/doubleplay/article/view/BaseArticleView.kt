/*
 * Holds the bound article's state and the comment-click wiring that article views share. bind
 * stores the content, position, uuid and category and resolves the category color; subclasses call
 * it before their own work. updateCommentsView and bindClickListener attach one lazily created
 * CommentsClickListener, which holds this view weakly and forwards comment clicks to tracking and
 * to the handler. Detaching from the window drops that listener, and reattaching rebinds it on the
 * remembered comments view.
 */
package com.quatador.doubleplay.article.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quatador.doubleplay.article.AppResources
import com.quatador.doubleplay.article.actions.FeedCategoryUtils
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.tracking.ArticleTrackingUtils
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager
import com.quatador.doubleplay.ui.common.actions.ClickType
import java.lang.ref.WeakReference

/**
 * This view will be the base view of all the supported type of articles.
 *
 *
 * This base view manages the common UX shared by all kinds of articles like
 * the comments section and the category color.
 */
open class BaseArticleView : RelativeLayout {
    /**
     * CommentsClickListener copies this when it is created, so a later bind's handler reaches
     * clicks only after the listener is recreated.
     */
    protected var articleElementClickListener: ArticleActionHandler? = null

    var additionalTrackingParams: HashMap<String, Any?>? = null

    /**
     * Requires a prior bind with content; before that, content is null and !! throws.
     */
    protected val commentCount: Int
        get() = content!!.getCommentCount()

    protected var content: IArticleContent? = null
    protected var position = 0
    protected var categoryColor = 0
    protected var uuid: String? = null
    protected var categoryString: String? = null
    private var clickListener: CommentsClickListener? = null
    private var released = false
    private var commentsView: View? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun setReportingValues(values: HashMap<String, Any?>?) {
        additionalTrackingParams = values
    }

    open fun bind(content: IArticleContent?, position: Int, presentation: ArticleAutoPlayManager?,
                  listener: ArticleActionHandler?, settings: ArticleSettings) {
        if (content == null) {
            return
        }
        this.articleElementClickListener = listener

        this.content = content
        this.position = position
        uuid = content.getUuid()
        categoryString = content.getCategory()

        // The category must be non-null, or !! throws here.
        val colorId = FeedCategoryUtils.getCategoryColor(categoryString!!)
        categoryColor = ContextCompat.getColor(getContext(), colorId)
    }

    /**
     * Comments show only when they are allowed and either the comments ID or the uuid is
     * non-empty; with no content, the container is hidden. The container is remembered so it can
     * be rebound on reattach.
     */
    protected fun updateCommentsView(container: View?, text: TextView?, commentsCount: String?) {
        commentsView = container

        var isShowComments: Boolean = content?.let {
            if (it.isCommentsAllowed() && (!TextUtils.isEmpty(it.getCommentsId()) || !TextUtils.isEmpty(it.getUuid()))) {
                container?.contentDescription = resources.getQuantityString(AppResources.PluralIds.dpsdk_comment_count,
                        it.getCommentCount(),
                        it.getCommentCount())

                text?.text = commentsCount

                if (container != null) {
                    bindClickListener(container, true)
                }
                return@let true
            }
            return@let false
        } ?: false

        container?.visibility = if (isShowComments) View.VISIBLE else View.GONE
    }

    /**
     * With a label, the choice depends on the content's count, but the text shown is the passed
     * string: count 5 with "5" gives the view-comments string plus " (5)". Without a label, "0"
     * gives an empty string.
     */
    protected fun buildCommentLabel(aCommentCount: String, withLabel: Boolean): String {
        val s = StringBuilder()
        if (withLabel) {
            if (commentCount > 0) {
                s.append(resources.getString(AppResources.StringIds.dpsdk_view_comments)).append(" (")
                        .append(aCommentCount).append(")")
            } else {
                s.append(resources.getString(AppResources.StringIds.dpsdk_first_to_comment))
            }
        } else {
            if ("0" == aCommentCount) {
                return ""
            }
            s.append(aCommentCount)
        }

        return s.toString()
    }

    /**
     * Dropping the listener here means the next bindClickListener creates a fresh one.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clickListener?.viewRef = null
        clickListener = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // rebind so the comments click works again after the view is reattached.
        commentsView?.let { bindClickListener(it, true) }
    }

    /**
     * The released flag only skips clearing viewRef on repeat calls; the listener reference is
     * dropped every time.
     */
    @Synchronized
    open fun release() {
        if (!released) {
            clickListener?.viewRef = null
        }
        clickListener = null
        released = true
    }

    /**
     * Any existing click listener is removed first, so passing false leaves the view without one;
     * one listener instance is shared by every view bound through this method.
     */
    protected fun bindClickListener(comments: View?, bind: Boolean) {
        comments?.setOnClickListener(null)
        if (bind) {
            clickListener ?: run {
                clickListener = CommentsClickListener(WeakReference(this), articleElementClickListener)
            }
            comments?.setOnClickListener(clickListener)
        }
    }

    protected enum class ViewStyle {
        DEFAULT,
        ALTERNATE
    }

    /**
     * A click is ignored once the reference is cleared or collected, or when no content is bound.
     * Tracking runs before the handler check, so a click is tracked even when there is no handler.
     */
    private class CommentsClickListener(var viewRef: WeakReference<BaseArticleView>?,
                                        private val listener: ArticleActionHandler?) : View.OnClickListener {

        override fun onClick(v: View?) {
            val view = viewRef?.get()
            if (view?.context != null) {
                view.content?.let {
                    ArticleTrackingUtils.trackCommentClick(it.getTrackingId(), view.additionalTrackingParams)
                    val action = listener ?: return
                    action.showAction(ClickType.COMMENTS_CLICK, it, view.context)
                }
            }
        }
    }
}
