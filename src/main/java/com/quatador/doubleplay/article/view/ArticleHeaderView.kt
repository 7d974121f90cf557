/*
 * Fills an article's header with its title, source, publish time, author and a category-tinted row
 * of category, comments and share controls. The constructor inflates a layout and looks up every
 * child view once. Because a custom layout may leave any of these views out, each field is
 * nullable and every later use is null-safe. bind writes the content into these views, and release
 * detaches the comments click listener before the base cleanup runs.
 */
package com.quatador.doubleplay.article.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.quatador.doubleplay.article.R
import com.quatador.doubleplay.article.config.ArticleSettings
import com.quatador.doubleplay.article.interfaces.ArticleActionHandler
import com.quatador.doubleplay.article.interfaces.IArticleContent
import com.quatador.doubleplay.article.viewmodel.NCPArticleData
import com.quatador.doubleplay.article.actions.FeedCategoryUtils
import com.quatador.doubleplay.ui.common.actions.ClickType
import com.quatador.doubleplay.ui.common.image.loadImg
import com.quatador.doubleplay.ui.common.util.NumberFormatter
import com.quatador.doubleplay.ui.common.util.StringEscaper
import com.quatador.doubleplay.ui.common.util.TimeFormatter
import com.quatador.doubleplay.article.tracking.ArticleTrackingUtils
import com.quatador.doubleplay.article.video.ArticleAutoPlayManager

/**
 * The only constructor takes a layout resource id, where -1 picks the default header layout.
 */
@SuppressLint("ViewConstructor")
class ArticleHeaderView(context: Context, layout: Int) : BaseArticleView(context) {

    /**
     * Stays null when the inflated layout has no view with the matching id, so every access below
     * uses ?. or let.
     */
    private var titleView: TextView?
    private var categoryView: TextView?
    private var sourceView: TextView?
    private var sourceImage: ImageView?
    private var timeView: TextView?
    private var commentsTitle: TextView?
    private var shareIcon: ImageView?
    private var titleDivider: View?
    private var commentsIcon: ImageView?
    private var commentsContainer: ViewGroup?
    private var headerTop: ViewGroup?
    private var authorImage: ImageView?
    private var authorName: TextView?

    init {
        RelativeLayout.inflate(context, if (layout == -1) R.layout.dp_art_article_header else layout, this)

        titleView = findViewById(R.id.dp_art_title)
        // The dimension is extra spacing added to each line, and the multiplier 1f leaves the
        // normal line height unchanged.
        titleView?.setLineSpacing(resources.getDimension(R.dimen.content_view_title_line_spacing), 1f)

        categoryView = findViewById(R.id.dp_art_header_category)
        sourceView = findViewById(R.id.dp_art_source)
        sourceImage = findViewById(R.id.dp_art_img_source)
        timeView = findViewById(R.id.dp_art_txt_absolute_time)
        shareIcon = findViewById(R.id.dp_art_img_shareIcon)
        titleDivider = findViewById(R.id.dp_art_title_divider)
        commentsContainer = findViewById(R.id.rlCommentsButtonContainer)
        commentsTitle = findViewById(R.id.dp_art_txt_comments_title)
        commentsIcon = findViewById(R.id.dp_art_img_comments_top)
        headerTop = findViewById(R.id.dp_art_header_top)

        authorImage = findViewById(R.id.dp_art_img_author_profile)
        authorName = findViewById(R.id.dp_art_author_name)
    }

    override fun bind(content: IArticleContent?, footers: Int, autoPlayManager: ArticleAutoPlayManager?, elementClickListener: ArticleActionHandler?, settings: ArticleSettings) {
        super.bind(content, footers, autoPlayManager, elementClickListener, settings)
        content ?: return

        titleView?.text = StringEscaper.escape(content.title)
        val sourceName = content.sourceName

        sourceView?.text = sourceName

        // Stays null unless the publish time passes every check below, and the visibility line
        // after the block reads it.
        var formattedTime: String? = null

        content.publishTime.let {
            // A time is shown only when it is positive and is judged both not in the future and in
            // the past, so an unset value of 0 hides the time view.
            if (it > 0 && !TimeFormatter.isFuture(it) && TimeFormatter.isInPast(it)) {
                formattedTime = TimeFormatter.formatPublishTime(content.publishTime)

                timeView?.visibility = View.VISIBLE
                timeView?.text = formattedTime
                timeView?.contentDescription = formattedTime
            } else {
                timeView?.visibility = View.GONE
            }
        }

        // Hides the time view again if the formatter returned an empty string, even after the
        // branch above made it visible.
        timeView?.visibility = if (formattedTime.isNullOrEmpty()) View.GONE else View.VISIBLE

        // Only this content type carries a provider logo and author details, so for other content
        // the source, logo and author views keep whatever visibility they already have.
        if (content is NCPArticleData) {

            // Uses logoUrl when present and otherwise url. If both are missing, the else branch
            // shows the plain source name.
            var sourceLogo = content.providerLogo?.logoUrl ?: content.providerLogo?.url
            if (!sourceLogo.isNullOrBlank()) {

                // The logo takes the place of the source name text. The name still goes into the
                // content description so screen readers keep it.
                sourceImage?.visibility = View.VISIBLE
                sourceView?.visibility = View.GONE
                sourceImage?.contentDescription = content.sourceName
                sourceImage?.let {
                    loadImg(it, sourceLogo, null, false, 0,
                            object : ViewTarget<ImageView, Drawable>(it) {
                                // Glide delivers the decoded drawable here, and it is set on the
                                // image view by hand because this custom target replaces Glide's
                                // default handling.
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    sourceImage?.setImageDrawable(resource)
                                }

                                // Fall back to the source name when the logo cannot be shown
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    sourceImage?.visibility = View.GONE
                                    sourceView?.visibility = View.VISIBLE
                                }
                            })
                }
            } else {
                sourceImage?.visibility = View.GONE
                sourceView?.visibility = View.VISIBLE
            }

            // Shown circle-cropped only when a non-blank URL exists, and hidden otherwise.
            var authorProfile = content.authorImage?.url
            if (!authorProfile.isNullOrBlank()) {
                authorImage?.visibility = View.VISIBLE
                authorImage?.contentDescription = content.authorName
                // Skipped if the layout has no author image view, like the null-safe calls above.
                authorImage?.let { Glide.with(context).applyDefaultRequestOptions(RequestOptions.circleCropTransform()).load(authorProfile).into(it) }
            } else {
                authorImage?.visibility = View.GONE
            }

            // The author name view is shown only for a non-blank name, so a blank name never
            // leaves an empty label on screen.
            if (!content.authorName.isNullOrBlank()) {

                authorName?.visibility = View.VISIBLE
                authorName?.text = content.authorName
            } else {
                authorName?.visibility = View.GONE
            }
        }

        // With a floating footer, the whole top row of category, comments and share is hidden, and
        // none of the tinting below runs.
        if (settings.floatingFooterEnabled) {
            headerTop?.visibility = View.GONE
        } else {

            headerTop?.visibility = View.VISIBLE
            titleDivider?.setBackgroundColor(categoryColor)
            // categoryString must be non-null whenever the floating footer is off, because !!
            // throws otherwise.
            categoryView?.text = FeedCategoryUtils.getCategoryTitle(categoryString!!, getContext())
            categoryView?.setTextColor(categoryColor)

            commentsContainer?.visibility = View.VISIBLE
            commentsTitle?.setTextColor(categoryColor)

            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource.
            val newComment = resources.getDrawable(R.drawable.dp_ui_ic_newcomment)
            newComment.mutate().setColorFilter(categoryColor, PorterDuff.Mode.SRC_IN)
            commentsIcon?.setImageDrawable(newComment)

            val share = resources.getDrawable(R.drawable.dp_ui_ic_share)
            share.mutate().setColorFilter(categoryColor, PorterDuff.Mode.SRC_IN)
            shareIcon?.setImageDrawable(share)
            shareIcon?.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    // The share click is tracked first and then passed on to the handler. If no
                    // handler was given, only the tracking happens.
                    ArticleTrackingUtils.trackShareClick(content.contentId, additionalTrackingParams)
                    elementClickListener?.showAction(ClickType.SHARE_CLICK, content, context)
                }
            })
            // The second argument to buildCommentLabel is false here and true in the footer, so
            // the two views ask for different label forms.
            if (settings.commentingEnabled) {
                updateCommentsView(commentsContainer, commentsTitle, buildCommentLabel(NumberFormatter.formatCount(commentCount), false))
            } else {
                // INVISIBLE keeps the container's space in the header row, whereas GONE would let
                // the neighbouring views shift.
                commentsContainer?.visibility = View.INVISIBLE
            }
            // Applied only in the non-floating branch, so a floating-footer header keeps whatever
            // content description it had.
            if (!TextUtils.isEmpty(headerViewContentDescription)) {
                contentDescription = headerViewContentDescription
            }
        }
    }

    override fun release() {
        // Removes the comments container's click binding before the base release runs.
        commentsContainer?.let { bindClickListener(it, false) }
        super.release()
    }

    /**
     * Returns an empty string instead of null, so the formatted description never shows the text
     * "null" for a missing or empty view.
     */
    private val titleDescription: CharSequence
        get() = if (titleView?.text.isNullOrEmpty()) "" else titleView!!.text

    private val sourceDescription: CharSequence
        get() = if (sourceView?.text.isNullOrEmpty()) "" else sourceView!!.text

    private val absoluteTimeDescription: CharSequence
        get() = if (timeView?.contentDescription.isNullOrEmpty()) "" else timeView!!.contentDescription

    /**
     * Combines title, source and the time's content description into one string, for example the
     * title, the source name and a formatted publish time.
     */
    private val headerViewContentDescription: String
        get() = context.getString(R.string.dpsdk_header_view_desc, titleDescription, sourceDescription, absoluteTimeDescription)
}
