package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.yahoo.canvass.R
import kotlinx.android.synthetic.main.canvass_link_comment_layout_row.view.*
import kotlin.math.max

/**
 * A comments layout subtype that displays text and, optionally, a link preview made of an image,
 * a caption and a url.
 */
class LinkCommentLayout(context: Context, attributeSet: AttributeSet?) :
        CommentLayout(context, attributeSet) {

    /**
     * Dimensions are read once per instance and truncated to whole pixels, because measuring and
     * layout work in Int.
     */
    private val linkImageTopMargin = resources.getDimension(R.dimen.canvass_link_image_top_margin).toInt()
    private val linkImageDimension = resources.getDimension(R.dimen.canvass_link_image_dimension).toInt()
    private val linkImageBorderPadding = resources.getDimension(R.dimen.canvass_link_image_border_padding).toInt()
    private val linkPreviewTextLeftMargin = resources.getDimension(R.dimen.canvass_link_preview_text_left_margin).toInt()
    /**
     * The caption and url keep this gap from the image, so it equals the text's left margin.
     */
    private val captionGap = linkPreviewTextLeftMargin

    /**
     * Lazy, so the paint and its theme color are built on first draw rather than during
     * construction.
     */
    private val linkPaint: Paint by lazy { createLinkPaint(this) }

    private var linkTop = 0
    private var linkBottom = 0
    private var linkLeft = 0

    override val containerView: View =
            LayoutInflater.from(context).inflate(R.layout.canvass_link_comment_layout_row, this, true)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)

        var maxHeight = 0
        var maxWidthNew = 0

        // measure header
        val headerDimensions = measureHeader(widthMeasureSpec, heightMeasureSpec)
        maxHeight += headerDimensions.heightUsed
        maxWidthNew = headerDimensions.widthUsed

        // measure comment body
        maxHeight += measureCommentBody(widthMeasureSpec, heightMeasureSpec, maxWidthNew)
        // The caption and url sit beside the image, not below it, so they are measured with the
        // same used height as the image.
        val totalHeightForImage = maxHeight

        // measure link preview image if present
        var linkImageWidthUsed = 0
        if (link_image.visibility != View.GONE) {
            measureChildWithMargins(link_image, widthMeasureSpec, maxWidthNew, heightMeasureSpec, maxHeight)
            linkImageWidthUsed = getWidthWithMargins(link_image)
        }
        // This is the horizontal space already taken to the left of the caption and url: the image
        // width with margins, then passed through the reply indent adjustment.
        var widthToUse = adjustForReplyIndent(linkImageWidthUsed)

        // measure link caption if present
        if (link_caption.visibility != View.GONE) {
            // With an image, the text starts one gap after it. For example, header 100 plus image
            // 64 plus gap 8 reserves 172 before the caption's own margins.
            var widthToUseCaption = maxWidthNew + widthToUse
            if (link_image.visibility != View.GONE) {
                widthToUseCaption += captionGap
            } else {
                // Without an image, the caption's left margin plus a gap is reserved instead.
                widthToUseCaption += link_caption.getLeftMargin() + captionGap
            }
            measureChildWithMargins(link_caption, widthMeasureSpec, widthToUseCaption, heightMeasureSpec, totalHeightForImage)
        }

        // measure link url if present
        if (link_url.visibility != View.GONE) {
            var widthToUseUrl = maxWidthNew + widthToUse
            if (link_image.visibility != View.GONE) {
                widthToUseUrl += captionGap
            } else {
                widthToUseUrl += link_caption.getLeftMargin() + captionGap
            }
            measureChildWithMargins(link_url, widthMeasureSpec, widthToUseUrl, heightMeasureSpec, totalHeightForImage)
        }

        // calculate total height used for the caption, image and url views
        if (link_image.visibility != View.GONE || link_caption.visibility != View.GONE || link_url.visibility != View.GONE) {
            // Without an image, the preview takes a fixed height of top margin plus image
            // dimension, whatever the caption and url heights are.
            if (link_image.visibility == View.GONE) {
                maxHeight += linkImageTopMargin + linkImageDimension
            } else {
                // With an image, the preview is as tall as the larger of the image and the stacked
                // caption and url.
                maxHeight += max(getHeightWithMargins(link_image),
                        getHeightWithMargins(link_caption) + getHeightWithMargins(link_url))
            }
        }

        // measure user labels
        val userLabelsHeight = measureUserLabels(widthMeasureSpec, heightMeasureSpec, maxWidthNew)
        maxHeight += userLabelsHeight

        // measure the action row
        val actionRowHeight = measureActionRow(widthMeasureSpec, heightMeasureSpec, maxWidthNew)
        maxHeight += actionRowHeight

        // measure typing indicator
        val typingIndicatorHeight = measureTypingIndicator(widthMeasureSpec, heightMeasureSpec, maxWidthNew)
        maxHeight += typingIndicatorHeight

        // measure view all replies
        val viewAllRepliesHeight = measureViewAllReplies(widthMeasureSpec, heightMeasureSpec, maxWidthNew)
        maxHeight += viewAllRepliesHeight

        // add vertical padding
        maxHeight += paddingTop + paddingBottom

        setMeasuredDimension(width, maxHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // layout header
        var topNew = paddingTop
        var leftNew = paddingLeft
        val layoutHeaderDimensions = layoutHeader(topNew, leftNew, r, l)
        // This is the preview box's left edge. Both the background and the border start here.
        linkLeft = layoutHeaderDimensions.widthUsed + authorImageMarginRight

        // layout comment body
        topNew = layoutCommentBody(layoutHeaderDimensions.widthUsed, layoutHeaderDimensions.heightUsed)

        // layout link preview image, link caption, link url if present
        if (link_image.visibility != View.GONE) {
            layoutWithMargins(link_image, layoutHeaderDimensions.widthUsed, topNew, link_image.measuredWidth, link_image.measuredHeight)
            // leftNew starts at paddingLeft and grows by the image width, so the text lands right
            // of the image.
            leftNew += link_image.measuredWidth as Int
            linkTop = link_image.top
        } else {
            // With no image, the preview top still skips the image top margin, matching the height
            // reserved in onMeasure.
            linkTop = topNew + linkImageTopMargin
        }
        val captionWidth = link_caption.measuredWidth
        // Text left is padding, plus image width if shown, plus header width, plus the caption's
        // left margin.
        val linkPreviewTextLeft = leftNew + (layoutHeaderDimensions.widthUsed + link_caption.getLeftMargin())
        var linkPreviewTextTop = topNew
        if (link_caption.visibility != View.GONE || link_url.visibility != View.GONE) {
            val totalHeightCaptionAndUrl = link_caption.measuredHeight as Int + link_url.measuredHeight as Int
            // if the height of caption and url is less than height of image, center them vertically
            if (linkImageDimension - totalHeightCaptionAndUrl > 0) {
                // For example, an image dimension of 64 with caption 20 and url 16 moves the text
                // down by (64 - 36) / 2 = 14. Taller text gets no offset.
                linkPreviewTextTop += (linkImageDimension - totalHeightCaptionAndUrl) / 2
            }

            if (link_caption.visibility != View.GONE) {
                layoutWithMargins(link_caption, linkPreviewTextLeft, linkPreviewTextTop, captionWidth, link_caption.measuredHeight as Int)
            }
            // The url goes directly under the caption, including the caption's margins.
            val linkUrlTop = getHeightWithMargins(link_caption) + linkPreviewTextTop
            if (link_url.visibility != View.GONE) {
                layoutWithMargins(link_url, linkPreviewTextLeft, linkUrlTop, link_url.measuredWidth, link_url.measuredHeight as Int)
            }
        }

        // calculate top of text content to get bottom of link preview
        if (link_image.visibility != View.GONE || link_caption.visibility != View.GONE || link_url.visibility != View.GONE) {
            if (link_image.visibility == View.GONE) {
                // This must mirror the preview height added in onMeasure, or the rows below
                // overlap or leave a gap.
                topNew = linkTop + linkImageDimension
            } else {
                topNew += max(getHeightWithMargins(link_image),
                        getHeightWithMargins(link_caption) + getHeightWithMargins(link_url))
            }

            // layout link background
            layoutWithMargins(link_background_selector, linkLeft, linkTop, rightOfLayout - linkLeft, topNew - linkTop)
        }
        // If no preview part is visible, this stays at the comment body's bottom.
        linkBottom = topNew

        // layout user labels
        val userLabelsResult = layoutUserLabels(layoutHeaderDimensions.widthUsed, topNew)
        topNew = userLabelsResult

        // layout the action row
        topNew = layoutActionRow(layoutHeaderDimensions.widthUsed, topNew)

        // layout typing indicator
        topNew = layoutTypingIndicator(layoutHeaderDimensions.widthUsed, topNew)

        // layout view all replies
        layoutViewAllReplies(layoutHeaderDimensions.widthUsed, topNew)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawDivider(canvas)

        // The border is drawn only when a url is shown. It is pushed out by linkImageBorderPadding
        // on every side of the preview box.
        if (link_url.visibility != View.GONE) {
            canvas.drawRect((linkLeft - linkImageBorderPadding).toFloat(),
                    (linkTop - linkImageBorderPadding).toFloat(),
                    (rightOfLayout + linkImageBorderPadding).toFloat(),
                    (linkBottom + linkImageBorderPadding).toFloat(), linkPaint)
        }
    }

    companion object {
        private fun View.getLeftMargin(): Int {
            // This requires MarginLayoutParams. Any other type throws ClassCastException.
            return (layoutParams as ViewGroup.MarginLayoutParams).leftMargin
        }

        /**
         * Create the [Paint] object used to draw the boundary around the link background. If a custom theme
         * is set, its color is used, otherwise canvass_link_background_boundary_color.
         *
         * @param layout the layout for which to create the paint
         *
         * @return a stroke Paint with the boundary color and stroke width
         */
        @JvmStatic
        fun createLinkPaint(layout: LinkCommentLayout): Paint {
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = layout.resources.getDimension(R.dimen.canvass_link_background_stroke_width)
            // An id of 0 means no custom theme, so the default boundary color resource is used.
            paint.color = if (layout.customTheme.dividerColor != 0)
                ContextCompat.getColor(layout.context, layout.customTheme.dividerColor)
            else
                ContextCompat.getColor(layout.context, R.color.canvass_link_background_boundary_color)
            return paint
        }
    }
}
