/*
 * Measures and positions the children of one comment row, finding each child by resource id: an
 * optional title, a header row (author image, name, timestamp, options and share icons), the body
 * with an expand link, user labels, an action row, a typing indicator and a "view all replies"
 * link. Subclasses call the measure helpers from their measure pass. Each helper returns the
 * height it consumed. The layout helpers take a start x and a top y and return the next free y. A
 * shared reply flag shifts everything right by an indent. The header and the bottom rows record
 * the vertical span and x position that drawDivider later uses, so setIsReply must come before
 * measuring and layout must come before drawing.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CanvassConfig
import com.yahoo.canvass.stream.data.service.StreamUiFactory
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.params.CanvassParams
import com.yahoo.canvass.stream.utils.LayoutUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import kotlinx.android.extensions.LayoutContainer

/**
 * Some children are null-checked and treated as optional. Others are used directly, so the
 * inflated layout is expected to contain them.
 */
abstract class CommentLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs), LayoutContainer {

    /**
     * Each dimension is read once at construction and rounded to whole pixels with Math.round, so
     * 7.5px becomes 8.
     */
    private val commentsHeaderMargin = Math.round(context.resources.getDimension(R.dimen.canvass_comments_header_margin))
    protected val authorImageMarginRight = Math.round(context.resources.getDimension(R.dimen.canvass_input_margin))
    protected val commentsMargin = Math.round(context.resources.getDimension(R.dimen.canvass_comments_margin))
    private val replyDividerMargin = Math.round(context.resources.getDimension(R.dimen.canvass_reply_divider_margin))
    private val textMarginTop = Math.round(context.resources.getDimension(R.dimen.canvass_text_margin_top))
    private val titleMarginRight = Math.round(context.resources.getDimension(R.dimen.canvass_title_margin_right))

    /**
     * Theme configuration taken from the shared factory. The header colours and the divider paint
     * colour are read from it.
     */
    protected var customTheme: CanvassConfig

    init {
        customTheme = StreamUiFactory.getInstance().getCanvassConfig()
    }

    private val utils = StreamUiFactory.getInstance().getUtils()
    /**
     * Created lazily on the first draw, after customTheme is assigned, so the divider colour
     * reflects the configured theme.
     */
    private val paint: Paint by lazy {
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimension(R.dimen.canvass_reply_divider_width)
        paint.color = ThemeUtils.getDividerColor(customTheme, context)
        return@lazy paint
    }

    /**
     * Top and bottom y of the drawn content. layoutHeader sets contentTop. The action row, typing
     * indicator and view-all layouts set contentBottom, and drawDivider reads both.
     */
    private var contentTop = 0
    private var contentBottom = 0

    /**
     * Stays false unless setIsReply enables it, so a row defaults to top-level geometry with no
     * indent and no divider.
     */
    private var isReply = false
    /**
     * Set by layoutHeader: leftOfLayout is the author name's x plus its horizontal margins, and
     * rightOfLayout is end minus commentsMargin.
     */
    protected var leftOfLayout = 0
    protected var rightOfLayout = 0

    companion object {
        @JvmStatic
        protected fun layoutWithMargins(view: View?, left: Int, top: Int, width: Int, height: Int) {
            val layoutParams = view?.layoutParams as MarginLayoutParams
            val l = left + Math.max(layoutParams.leftMargin, layoutParams.marginStart)
            val t = top + (layoutParams.topMargin)
            val r = l + width + Math.max(layoutParams.rightMargin, layoutParams.marginEnd)
            val b = t + height
            view.layout(l, t, r, b)
        }

        @JvmStatic
        protected fun getWidthWithMargins(view: View?): Int {
            val layoutParams = view?.layoutParams as MarginLayoutParams
            return view.measuredWidth + Math.max(layoutParams.leftMargin, layoutParams.marginStart) + Math.max(layoutParams.rightMargin, layoutParams.marginEnd)
        }

        @JvmStatic
        protected fun getHeightWithMargins(view: View?): Int {
            val layoutParams = view?.layoutParams as MarginLayoutParams
            return view.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
        }
    }

    /**
     * Children inflated from XML get MarginLayoutParams, which the casts in the companion helpers
     * depend on.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams = MarginLayoutParams(context, attrs)

    /**
     * Children added without params also get MarginLayoutParams, sized to wrap their content.
     */
    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    /**
     * Applicable to item header and footer views
     * @param active true if header and footer views are present
     */
    protected fun setupHeaderAndFooterViews(active: Boolean) {
        // When false, nothing is changed and the views keep their inflated colours. Each drawable
        // is mutated before tinting so the colour filter does not spread to other views sharing
        // the same drawable state.
        if (active) {
            setBackgroundColor(ThemeUtils.getCardBackgroundColor(customTheme, context))
            val textColor: Int = ThemeUtils.getTextColor(customTheme, context)
            val metaDataColor: Int = ThemeUtils.getCreationTimeColor(customTheme, context)
            findViewById<TextView>(R.id.author_name).setTextColor(textColor)
            findViewById<TextView>(R.id.comment_title).setTextColor(textColor)
            findViewById<TextView>(R.id.created_time).setTextColor(metaDataColor)
            findViewById<TextView>(R.id.comment_text).setTextColor(textColor)
            findViewById<TextView>(R.id.reply_icon).setTextColor(metaDataColor)
            findViewById<TextView>(R.id.reply_icon).compoundDrawablesRelative[0].mutate().setColorFilter(metaDataColor, PorterDuff.Mode.SRC_IN)
            findViewById<ImageView>(R.id.more_options).drawable.mutate().setColorFilter(metaDataColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Returns widthUsed as the author image width with margins, which is the indent for content
     * below the header. heightUsed is the title height plus the author name height. The header
     * row's children are measured left to right, each told the width already taken by the ones
     * before it.
     */
    protected fun measureHeader(widthSpec: Int, heightSpec: Int): CustomLayoutDimensions {
        val dimensions = CustomLayoutDimensions()
        var widthUsed = 0
        var heightUsed = 0
        var childWidthSpec = widthSpec
        // A reply loses the indent from its available width while keeping the same mode. Example:
        // size 1000, input space 48, divider margin 8 gives 944.
        if (isReply) {
            childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec) - adjustForReplyIndent(0),
                    MeasureSpec.getMode(widthSpec))
        }
        val commentTitle = findViewById<TextView>(R.id.comment_title)
        // The title is measured only when VISIBLE, so an INVISIBLE title takes no space here. The
        // later checks below test only for GONE.
        if (commentTitle != null && commentTitle.visibility == View.VISIBLE) {
            measureChildWithMargins(commentTitle, childWidthSpec, widthUsed, heightSpec, heightUsed)
            heightUsed += getHeightWithMargins(commentTitle)
        }

        val authorImage = findViewById<ImageView>(R.id.author_image)
        measureChildWithMargins(authorImage, childWidthSpec, widthUsed, heightSpec, heightUsed)
        widthUsed += getWidthWithMargins(authorImage)
        // Captured right after the image, so the timestamp, options and share widths do not count
        // toward the content indent.
        dimensions.widthUsed = widthUsed

        val createdAtLabel = findViewById<TextView>(R.id.created_time)
        measureChildWithMargins(createdAtLabel, childWidthSpec, widthUsed, heightSpec, heightUsed)
        widthUsed += getWidthWithMargins(createdAtLabel)

        val moreOptions = findViewById<ImageView>(R.id.more_options)
        measureChildWithMargins(moreOptions, childWidthSpec, widthUsed, heightSpec, heightUsed)
        widthUsed += getWidthWithMargins(moreOptions)

        val share = findViewById<ImageView>(R.id.comments_share)
        if (share != null && share.visibility == View.VISIBLE) {
            measureChildWithMargins(share, childWidthSpec, widthUsed, heightSpec, heightUsed)
            widthUsed += getWidthWithMargins(share)
        }

        val authorLabel = findViewById<TextView>(R.id.author_name)
        // The author name is measured last, so it gets only the width left after the image,
        // timestamp, options and share. Only its height, not the image's, counts toward the header
        // height.
        measureChildWithMargins(authorLabel, childWidthSpec, widthUsed, heightSpec, heightUsed)
        heightUsed += getHeightWithMargins(authorLabel)

        dimensions.heightUsed = heightUsed
        return dimensions
    }

    /**
     * Returns the height of the body plus the expand link. The body is narrowed by widthUsed plus
     * either commentsMargin for a top-level row or the comment input space for a reply. Example:
     * widthUsed 60 and commentsMargin 16 take 76 from the spec before the body's own margins. The
     * expand link is narrowed by widthUsed only.
     */
    protected fun measureCommentBody(widthSpec: Int, heightSpec: Int, widthUsed: Int): Int {
        var heightUsed = 0

        val body = findViewById<TextView>(R.id.comment_text)
        if (body.visibility != View.GONE) {
            if (isReply) {
                measureChildWithMargins(findViewById(R.id.comment_text), widthSpec,
                        widthUsed + LayoutUtils.getCommentInputSpace(context), heightSpec, heightUsed + textMarginTop)
            } else {
                measureChildWithMargins(findViewById(R.id.comment_text), widthSpec,
                        widthUsed + commentsMargin, heightSpec, heightUsed)
            }
            heightUsed += getHeightWithMargins(body)
            if (isReply) {
                // In a reply, the extra top gap passed as heightUsed above is also added to the
                // returned height.
                heightUsed += textMarginTop
            }
        }

        val textExpand = findViewById<TextView>(R.id.expand)
        if (textExpand != null && textExpand.visibility != View.GONE) {
            measureChildWithMargins(textExpand, widthSpec, widthUsed, heightSpec, heightUsed)
            heightUsed += getHeightWithMargins(textExpand)
        }

        return heightUsed
    }

    protected fun measureUserLabels(widthSpec: Int, heightSpec: Int, widthUsed: Int): Int {
        var heightUsed = 0

        // Returns 0 when the labels list is absent from the layout or is GONE.
        val tags = findViewById<RecyclerView>(R.id.comment_user_labels_recycler_view) ?: return heightUsed
        if (tags.visibility != View.GONE) {
            measureChildWithMargins(tags, widthSpec, widthUsed, heightSpec, heightUsed)
            heightUsed += getHeightWithMargins(tags)
        }

        return heightUsed
    }

    /**
     * Thumbs up, thumbs down and reply are measured left to right, each given the width taken by
     * the visible ones before it. The reply view is measured even when GONE. The returned height
     * is the reply view's height with margins alone.
     */
    protected fun measureActionRow(widthSpec: Int, heightSpec: Int, widthUsed: Int): Int {
        var heightUsed = 0
        var initLeftOffset = widthUsed

        val upCount = findViewById<TextView>(R.id.thumbs_up_count)
        if (upCount.visibility != View.GONE) {
            measureChildWithMargins(upCount, widthSpec, initLeftOffset, heightSpec, heightUsed)
            initLeftOffset += getWidthWithMargins(upCount)
        }

        val downCount = findViewById<TextView>(R.id.thumbs_down_count)
        if (downCount.visibility != View.GONE) {
            measureChildWithMargins(downCount, widthSpec, initLeftOffset, heightSpec, heightUsed)
            initLeftOffset += getWidthWithMargins(downCount)
        }

        val reply = findViewById<TextView>(R.id.reply_icon)
        measureChildWithMargins(reply, widthSpec, initLeftOffset, heightSpec, heightUsed)
        initLeftOffset += getWidthWithMargins(reply)
        heightUsed += getHeightWithMargins(reply)

        return heightUsed
    }

    /**
     * Both indicator views must exist and be non-GONE, or 0 is returned. The row height is the
     * taller of the two with margins. Example: loader 28 and count 22 give 28.
     */
    protected fun measureTypingIndicator(widthSpec: Int, heightSpec: Int, widthUsed: Int): Int {
        var heightUsed = 0
        var initLeftOffset = widthUsed

        val gifViewLoader = findViewById<ImageView>(R.id.typing_indicator_loader_gif) ?: return heightUsed
        val userCount = findViewById<TextView>(R.id.typing_indicator_user_count) ?: return heightUsed

        if (gifViewLoader.visibility != View.GONE && userCount.visibility != View.GONE) {
            measureChildWithMargins(gifViewLoader, widthSpec, initLeftOffset, heightSpec, heightUsed)
            initLeftOffset += getWidthWithMargins(gifViewLoader)

            measureChildWithMargins(userCount, widthSpec, initLeftOffset, heightSpec, heightUsed)
            heightUsed += Math.max(getHeightWithMargins(gifViewLoader), getHeightWithMargins(userCount))
        }

        return heightUsed
    }

    protected fun measureViewAllReplies(widthSpec: Int, heightSpec: Int, widthUsed: Int): Int {
        var heightUsed = 0

        // Returns 0 when the link is absent or GONE.
        val link = findViewById<TextView>(R.id.view_all_replies) ?: return heightUsed

        if (link.visibility != View.GONE) {
            measureChildWithMargins(link, widthSpec, widthUsed, heightSpec, heightUsed)
            heightUsed += getHeightWithMargins(link)
        }

        return heightUsed
    }

    /**
     * Places the title, then the author image, name and timestamp from the start edge, and the
     * share and options icons from the end edge. heightUsed is an absolute y (top plus title plus
     * author name height), not a delta. widthUsed is the content start x: image end for a
     * top-level row, or indented start plus divider margin for a reply.
     */
    protected fun layoutHeader(top: Int, start: Int, end: Int, rightMargin: Int): CustomLayoutDimensions {
        val dimensions = CustomLayoutDimensions()

        // Recorded so drawDivider can start its line at this row's top.
        contentTop = top
        var currentTop = top
        // Example for a reply: start 16, input space 48, divider margin 8 gives 72, so widthUsed
        // below becomes 80.
        val currentStart = adjustForReplyIndent(start)

        if (isReply) {
            dimensions.widthUsed = currentStart + replyDividerMargin
        }

        // Comment title
        val title = findViewById<TextView>(R.id.comment_title)
        if (title != null && title.visibility != View.GONE) {
            val leftWithMargins = currentStart
            // The title is placed with its measured width reduced by titleMarginRight.
            val right = title.measuredWidth - titleMarginRight
            val bottom = title.measuredHeight
            layoutWithMargins(title, leftWithMargins, currentTop, right, bottom)
            currentTop += getHeightWithMargins(title)
        }

        // Author image
        val authorImage = findViewById<ImageView>(R.id.author_image)
        val authorImageLeft = currentStart
        val authorImageTop = currentTop
        val authorImageRight = authorImage.measuredWidth
        val authorImageBottom = authorImage.measuredHeight
        layoutWithMargins(authorImage, authorImageLeft, authorImageTop, authorImageRight, authorImageBottom)

        val currentStartWithImage = currentStart + getWidthWithMargins(authorImage)
        if (!isReply) {
            dimensions.widthUsed = currentStartWithImage
        }

        // Author name
        val authorName = findViewById<TextView>(R.id.author_name)
        val authorLeft = currentStartWithImage
        val authorTop = currentTop
        val authorRight = authorName.measuredWidth
        val authorBottom = authorName.measuredHeight
        layoutWithMargins(authorName, authorLeft, authorTop, authorRight, authorBottom)
        // Adds the author name's horizontal margins to its left x. Example: x 100 with margins 4
        // and 2 gives 106. drawDivider subtracts the reply indent from this value.
        leftOfLayout = currentStartWithImage + getWidthWithMargins(authorName) - authorRight

        // Comment timestamp
        val timestamp = findViewById<TextView>(R.id.created_time)
        // The timestamp starts right after the author name and its margins, on the same row.
        val timeLeft = currentStartWithImage + getWidthWithMargins(authorName)
        val timeTop = currentTop
        val timeRight = timestamp.measuredWidth
        val timeBottom = timestamp.measuredHeight
        layoutWithMargins(timestamp, timeLeft, timeTop, timeRight, timeBottom)

        // The end-side icons are placed by walking leftward from this x.
        var currentRight = end - rightMargin

        val share = findViewById<ImageView>(R.id.comments_share)
        if (share.visibility == View.VISIBLE) {
            currentRight -= getWidthWithMargins(share)
            val moreOptions = findViewById<ImageView>(R.id.more_options)
            // Vertically centre the share icon against the options menu
            val shareTop = currentTop + getHeightWithMargins(moreOptions) / 2 - getHeightWithMargins(share) / 2

            // currentRight now holds the share icon's left x, so the options icon lands to its
            // left.
            layoutWithMargins(share, currentRight, shareTop, share.measuredWidth, share.measuredHeight)
        }

        // Options menu
        val optionsMenu = findViewById<ImageView>(R.id.more_options)
        // Despite its name, this is the options icon's left x. It lies next to the share icon, or
        // to the end edge when share is not visible.
        val optionsRight = currentRight - getWidthWithMargins(optionsMenu)
        // Centres the icon on the author name's midpoint. This reads authorName.top, so the name
        // must already be laid out above. Example: name top 40 and height 30 give midpoint 55, so
        // a 24px icon gets top 43.
        val optionsTop = (authorName.top + authorName.measuredHeight / 2) - optionsMenu.measuredHeight / 2
        layoutWithMargins(optionsMenu, optionsRight, optionsTop, optionsMenu.measuredWidth, optionsMenu.measuredHeight)
        rightOfLayout = end - commentsMargin

        dimensions.heightUsed = currentTop + getHeightWithMargins(authorName)
        return dimensions
    }

    /**
     * Returns the y below the body and expand link. For a reply, the top gap is added first,
     * whether or not the body is visible.
     */
    protected fun layoutCommentBody(start: Int, top: Int): Int {
        var currentTop = top

        if (isReply) {
            currentTop += textMarginTop
        }

        val body = findViewById<TextView>(R.id.comment_text)
        if (body.visibility != View.GONE) {
            val bodyWithMarginsLeft = start
            val bodyWithMarginsTop = currentTop
            val bodyWithMarginsRight = body.measuredWidth
            val bodyWithMarginsBottom = body.measuredHeight
            layoutWithMargins(body, bodyWithMarginsLeft, bodyWithMarginsTop, bodyWithMarginsRight, bodyWithMarginsBottom)
            currentTop += getHeightWithMargins(body)
        }

        val textExpand = findViewById<TextView>(R.id.expand)
        if (textExpand != null && textExpand.visibility != View.GONE) {
            val textExpandLeft = start
            val textExpandTop = currentTop
            val textExpandRight = textExpand.measuredWidth
            val textExpandBottom = textExpand.measuredHeight
            layoutWithMargins(textExpand, textExpandLeft, textExpandTop, textExpandRight, textExpandBottom)
            currentTop += getHeightWithMargins(textExpand)
        }

        return currentTop
    }

    protected fun layoutUserLabels(start: Int, top: Int): Int {
        var currentTop = top

        val tags = findViewById<RecyclerView>(R.id.comment_user_labels_recycler_view)
        // Returns top unchanged when the labels list is absent or GONE.
        if (tags == null || tags.visibility == View.GONE) {
            return currentTop
        }

        val measuredWidth = tags.measuredWidth
        layoutWithMargins(tags, start, currentTop, measuredWidth, tags.measuredHeight)
        currentTop += getHeightWithMargins(tags)

        return currentTop
    }

    /**
     * Places the visible counts and the reply icon left to right. The returned y is also stored as
     * contentBottom, and it adds the reply icon's height even when that icon is GONE.
     */
    protected fun layoutActionRow(start: Int, top: Int): Int {
        var currentStart = start

        val thumbsUp = findViewById<TextView>(R.id.thumbs_up_count)
        if (thumbsUp.visibility != View.GONE) {
            val thumbsUpLeft = currentStart
            val thumbsUpTop = top
            val thumbsUpRight = thumbsUp.measuredWidth
            val thumbsUpBottom = thumbsUp.measuredHeight
            layoutWithMargins(thumbsUp, thumbsUpLeft, thumbsUpTop, thumbsUpRight, thumbsUpBottom)
            currentStart += getWidthWithMargins(thumbsUp)
        }

        val thumbsDown = findViewById<TextView>(R.id.thumbs_down_count)
        if (thumbsDown.visibility != View.GONE) {
            val thumbsDownLeft = currentStart
            val thumbsDownTop = top
            val thumbsDownRight = thumbsDown.measuredWidth
            val thumbsDownBottom = thumbsDown.measuredHeight
            layoutWithMargins(thumbsDown, thumbsDownLeft, thumbsDownTop, thumbsDownRight, thumbsDownBottom)
            currentStart += getWidthWithMargins(thumbsDown)
        }

        val reply = findViewById<TextView>(R.id.reply_icon)
        if (reply.visibility != View.GONE) {
            val replyLeft = currentStart
            val replyTop = top
            val replyRight = reply.measuredWidth
            val replyBottom = reply.measuredHeight
            layoutWithMargins(reply, replyLeft, replyTop, replyRight, replyBottom)
        }

        contentBottom = top + getHeightWithMargins(reply)

        return contentBottom
    }

    protected fun layoutTypingIndicator(start: Int, top: Int): Int {
        var currentStart = start

        // When either view is absent or hidden, this returns the contentBottom from the most
        // recent layout call. It should therefore follow layoutActionRow in the same pass.
        val gifViewLoader = findViewById<ImageView>(R.id.typing_indicator_loader_gif) ?: return contentBottom
        val userCount = findViewById<TextView>(R.id.typing_indicator_user_count) ?: return contentBottom
        if (gifViewLoader.visibility != View.GONE && userCount.visibility != View.GONE) {
            val gifViewLoaderLeft = currentStart
            val gifViewLoaderTop = top
            val gifViewLoaderRight = gifViewLoader.measuredWidth
            val gifViewLoaderBottom = gifViewLoader.measuredHeight
            layoutWithMargins(gifViewLoader, gifViewLoaderLeft, gifViewLoaderTop, gifViewLoaderRight,
                    gifViewLoaderBottom)
            currentStart += getWidthWithMargins(gifViewLoader)

            val userCountLeft = currentStart
            val userCountTop = top
            val userCountRight = userCount.measuredWidth
            val userCountBottom = userCount.measuredHeight
            layoutWithMargins(userCount, userCountLeft, userCountTop, userCountRight, userCountBottom)
            // contentBottom uses the user-count height only, not the taller of the two views as
            // measured.
            contentBottom = top + getHeightWithMargins(userCount)
        }

        return contentBottom
    }

    protected fun layoutViewAllReplies(start: Int, top: Int) {
        // Returns nothing. When the link is visible, it only extends contentBottom so the divider
        // reaches past it.
        val link = findViewById<TextView>(R.id.view_all_replies) ?: return

        if (link.visibility != View.GONE) {
            val linkLeft = start
            val linkTop = top
            val linkRight = link.measuredWidth
            val linkBottom = link.measuredHeight
            layoutWithMargins(link, linkLeft, linkTop, linkRight, linkBottom)
            contentBottom = top + getHeightWithMargins(link)
        }
    }

    /**
     * Draws a thin line to the left of the reply comments to indicate that
     * it is a reply and not a top level comment
     */
    protected fun drawDivider(canvas: Canvas) {
        // Draws only for replies and only after a layout pass has set contentTop, contentBottom
        // and leftOfLayout. Example: leftOfLayout 106 and indent 56 give a vertical line at x 50.
        // The line is inset by commentsHeaderMargin at the top and by commentsMargin at the
        // bottom.
        if (isReply) {
            val startX = leftOfLayout.toFloat() - adjustForReplyIndent(0)
            val startY = contentTop.toFloat() + commentsHeaderMargin
            val stopY = contentBottom.toFloat() - commentsMargin

            canvas.drawLine(startX, startY, startX, stopY, paint)
        }
    }

    /**
     * Adds the comment input space plus replyDividerMargin for replies and returns the value
     * unchanged otherwise. It is used for the measure width, the header start and the divider x.
     */
    protected fun adjustForReplyIndent(value: Int): Int {
        var adjustedValue = value
        if (isReply) {
            adjustedValue += LayoutUtils.getCommentInputSpace(context) + replyDividerMargin
        }
        return adjustedValue
    }

    /**
     * Call to indicate whether this view is drawing a top level comment
     * or a reply
     * @param reply true if this view is drawing a reply
     */
    fun setIsReply(reply: Boolean) {
        // A reply is shown as one only on the four listed screens. On any other screen it gets
        // top-level geometry and no divider.
        isReply = reply && (com.yahoo.canvass.stream.utils.CanvassConfig.screenName === ScreenName.COMMENTS ||
                com.yahoo.canvass.stream.utils.CanvassConfig.screenName === ScreenName.DEEPLINK ||
                com.yahoo.canvass.stream.utils.CanvassConfig.screenName === ScreenName.REPLIES ||
                com.yahoo.canvass.stream.utils.CanvassConfig.screenName === ScreenName.REPLY_DEEPLINK)

        // The author image is resized through its layout params. The new size takes effect on the
        // next measure pass, so this should be called before measuring.
        val id = if (isReply) R.dimen.canvass_replies_author_image_size else R.dimen.canvass_comments_author_image_size
        val size = Math.round(resources.getDimension(id))
        findViewById<ImageView>(R.id.author_image).layoutParams.height = size
        findViewById<ImageView>(R.id.author_image).layoutParams.width = size
    }
}
