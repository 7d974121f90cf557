/*
 * Base holder for content cards that binds the parts shared by IContent items: published time,
 * publisher text or logo, category label, comment count, share action and the accessibility
 * description. bind draws nothing itself; it only stores the click tracker and position that the
 * listeners use. The headline listener copies both values when it is created, while the comment
 * and share listeners read the fields at click time. Each view is looked up once by id and is null
 * when a layout lacks it, in which case the helpers skip that view.
 */
package com.quatador.doubleplay.stream.view.card

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.quatador.doubleplay.DoublePlay
import com.quatador.doubleplay.R
import com.quatador.doubleplay.article.actions.ArticleOpener
import com.quatador.doubleplay.article.actions.FeedCategoryUtils
import com.quatador.doubleplay.canvass.CanvassLauncher
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.data.dataFetcher.model.ncp.NCPStreamItem
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.muxer.interfaces.IContent
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.ui.common.image.loadImg
import com.quatador.doubleplay.ui.common.util.NumberFormatter
import com.quatador.doubleplay.ui.common.util.TimeFormatter

open class ContentCardViewHolder(itemView: View,
                                 private val listener: BundleCallback?)
    : StreamViewHolder(itemView)
{
    private var commentsCountView: TextView? = itemView.findViewById(R.id.dp_card_comments_count)
    private var commentsIcon: ImageView? = itemView.findViewById(R.id.dp_card_comments_icon)
    private var headerCategoryContainer: View? = itemView.findViewById(R.id.header_category_container)
    private val timeView: TextView? = itemView.findViewById(R.id.dp_card_time)
    private val sourceView: TextView? = itemView.findViewById(R.id.dp_card_source)
    private val sourceImageView: ImageView? = itemView.findViewById(R.id.dp_card_source_image)
    /**
     * Set by bind; until then, clicks are not tracked.
     */
    protected var delegate: StreamClickTracker? = null
    @JvmField
    protected var position = -1
    /**
     * Passed with each value into the content-description format string.
     */
    protected val separator = "  "


    /**
     * Sets the description only when the built text is non-empty, so an empty result keeps
     * whatever was set before. It also refreshes the time view. Items that are not IContent are
     * left untouched.
     */
    @CallSuper
    fun applyContentDescription(streamItem: Identifiable) {
        if(streamItem is IContent) {
            val description = buildContentDescription(streamItem)
            if(!TextUtils.isEmpty(description)) {
                itemView.contentDescription = description
            }
            bindPublishedTime(streamItem)
        }
    }

    override fun bind(streamItem: Identifiable, position: Int, flags: CardFlags?, delegate: StreamClickTracker?) {
        this.delegate = delegate
        this.position = position
    }

    protected fun bindPublishedTime(streamItem: IContent) {
        val published = streamItem.published()
        // A zero or negative timestamp hides the time view.
        if(published > 0L) {
            val publishedStringShort = TimeFormatter.getElapsedTimeShort(context, published)
            timeView?.text = publishedStringShort
            timeView?.visibility = View.VISIBLE
        } else {
            timeView?.visibility = View.GONE
        }
    }

    /**
     * Shows the count and the icon, which share one click listener, only when comments are not
     * hidden and the content enables commenting; otherwise both are hidden.
     */
    protected fun setupComments(content: IContent, hideComments: Boolean) {
        if (!hideComments && content.isCommentingEnabled()) {
            val commentsListener = View.OnClickListener {
                delegate?.trackClick(position, content.uuid(), "content", content.type,"comment")
                // A null or empty contextId falls back to the content's uuid.
                val contextId = if (TextUtils.isEmpty(content.contextId())) content.uuid() else content.contextId()
                CanvassLauncher.openCanvass(context, contextId, "")
            }
            val commentCount = content.commentCount()
            commentsCountView?.let {
                // The visible text is formatted by NumberFormatter, while the spoken text uses the
                // plural resource with the raw count, so in English a count of 1 picks the
                // singular form.
                it.text = NumberFormatter.formatCount(commentCount)
                it.contentDescription = context.resources.getQuantityString(R.plurals.dpsdk_comment_count,
                        commentCount,
                        commentCount)
                it.visibility = View.VISIBLE
                it.setOnClickListener(commentsListener)
            }
            commentsIcon?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener(commentsListener)
            }
        } else {
            commentsCountView?.visibility = View.GONE
            commentsIcon?.visibility = View.GONE
        }
    }

    /**
     * Visibility is toggled on the header container, not on the passed view. A null or blank
     * category such as " " hides it, just as hide = true does.
     */
    protected fun bindCategoryLabel(category: String?, view: TextView?, hide: Boolean) {
        if (!hide && !category.isNullOrBlank()) {
            view?.text = FeedCategoryUtils.getCategoryTitle(category, this.context)
            headerCategoryContainer?.visibility = View.VISIBLE
        } else {
            headerCategoryContainer?.visibility = View.GONE
        }
    }

    /**
     * Chooses between the provider logo and the publisher text. The logo is used only for
     * NCPStreamItem content that has a provider logo, when enablePublisherLogoInStream is on and
     * the layout has a logo view. A non-blank smallLogoUrl wins; otherwise originalUrl is used,
     * and a null originalUrl leaves the URL empty, which keeps the text.
     */
    protected fun bindSource(content: IContent) {
        sourceView?.text = content.publisher()
        var showText = true
        var logoUrl = ""
        (content as? NCPStreamItem)?.content?.provider?.logo?.let {
            it.parseImages()
            logoUrl = when {
                !it.smallLogoUrl.isBlank() -> it.smallLogoUrl
                else -> it.originalUrl ?: ""
            }
        }
        if (DoublePlay.getConfig().enablePublisherLogoInStream &&
                !logoUrl.isBlank() && sourceImageView != null) {
            sourceView?.visibility = View.GONE
            sourceImageView.visibility = View.VISIBLE
            sourceImageView.contentDescription = content.publisher()
            sourceImageView.loadImg(logoUrl)
            // The text stays hidden unless the targeted load below fails.
            showText = false
            // falls back to the publisher text when the logo cannot be loaded
            sourceImageView.loadImg(logoUrl,
                    target = object : ViewTarget<ImageView, Drawable>(sourceImageView) {
                        // Swaps back to the publisher text only when the text view exists;
                        // otherwise the logo view stays visible.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            sourceView?.let {
                                sourceImageView.visibility = View.GONE
                                it.visibility = View.VISIBLE
                            }
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // A custom ViewTarget does not apply the drawable by itself, so it is
                            // set here.
                            sourceImageView.setImageDrawable(resource)
                        }
                    }
            )
        }

        // Text path: hides the logo view and shows the publisher text unless the publisher is null
        // or empty.
        if (showText) {
            sourceImageView?.visibility = View.GONE
            sourceView?.let {
                when (TextUtils.isEmpty(content.publisher())) {
                    true -> it.visibility = View.GONE
                    false -> it.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Position and delegate are copied into the listener at this point, so calling this before
     * bind gives position -1 and no tracking.
     */
    protected fun createClickListener(streamItem: Identifiable, resultCode: Int): View.OnClickListener {
        // 4 is the callback code for a card headline click
        return HeadlineClickListener(streamItem, listener, 4, position, delegate)

    }

    /**
     * The share text is the link, followed by a blank line and the summary cut by
     * ArticleOpener.truncate with limit 160 when that snippet is non-empty; the title goes in as
     * the subject. For example, with an empty snippet the text is the link alone.
     */
    protected fun createShareListener(content: IContent): View.OnClickListener {
        return View.OnClickListener {
            // Tracks by articleId, whereas the comments listener tracks by uuid.
            delegate?.trackClick(position, content.articleId(), "content", content.type,"share")
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            val snippet = ArticleOpener.truncate(content.summary(), 160)
            if (!TextUtils.isEmpty(snippet)) {
                intent.putExtra(Intent.EXTRA_TEXT, content.link() + "\n\n" + snippet)
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, content.link())
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, content.title())
            context.startActivity(intent)
        }
    }

    /**
     * Appends the title, the publisher and the long elapsed time, each skipped when empty or
     * non-positive, and always ends with the generic tap hint, all through one format resource
     * with the separator. Null content gives null, which applyContentDescription treats as empty.
     */
    protected open fun buildContentDescription(content: IContent?): String? {
        if (content == null) return null

        val builder = StringBuilder("")
        if (!TextUtils.isEmpty(content.title())) {
            builder.append(context.getString(R.string.dpsdk_card_format_content_descr, content.title(), separator))
        }
        if (!TextUtils.isEmpty(content.publisher())) {
            builder.append(context.getString(R.string.dpsdk_card_format_content_descr, content.publisher(), separator))
        }
        if (content.published() > 0) {
            builder.append(context.getString(R.string.dpsdk_card_format_content_descr, TimeFormatter.getElapsedTimeLong(context, content.published()), separator))
        }
        builder.append(context.getString(R.string.dpsdk_card_format_content_descr, context.getString(R.string.dpsdk_generic_tap_message_desc), separator))
        return builder.toString()
    }
}
