/*
 * Lays out a comment row with an image by measuring and placing its children by hand. The header
 * and body come from the CommentLayout base. Next come the image, then an attribution overlay
 * (gradient, source site and source name) drawn over the image's bottom edge. Labels, the action
 * row, the typing indicator and view-all-replies follow. onMeasure adds up heights in this order
 * and onLayout walks the same order with a running top, so the two must list children in the same
 * sequence. Children are fetched through findCachedView, which memoizes findViewById, and onDraw
 * adds a divider after the normal content.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.yahoo.canvass.R

class ImageCommentLayout(
    context: Context,
    attrs: AttributeSet?
) : CommentLayout(context, attrs) {

    override val containerView: View = LayoutInflater.from(context).inflate(R.layout.canvass_image_comment_layout_row, this, true)
    private var viewCache32: HashMap<Int, View?>? = null
    /**
     * Pixel margins, rounded once from dimension resources in init, that inset the attribution
     * texts from the image's right edge and lift them above its bottom.
     */
    private val siteRightMargin: Int
    private val sourceNameRightMargin: Int
    private val bottomMargin: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.canvass_image_comment_layout_row, this, true)

        setupHeaderAndFooterViews(true)

        siteRightMargin = Math.round(context.resources.getDimension(R.dimen.canvass_attribution_site_right_margin))
        sourceNameRightMargin = Math.round(context.resources.getDimension(R.dimen.canvass_attribution_source_name_right_margin))
        bottomMargin = Math.round(context.resources.getDimension(R.dimen.canvass_attribution_bottom_margin))
    }

    /**
     * The width is taken as given from the spec, and the height is the sum of the visible sections
     * plus vertical padding; for example, header 40, body 60, image 200, actions 30 and padding 16
     * give 346.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layoutWidth = MeasureSpec.getSize(widthMeasureSpec)
        var layoutHeight = 0
        val headerSize = measureHeader(widthMeasureSpec, heightMeasureSpec)
        layoutHeight += headerSize.heightUsed
        layoutHeight += measureCommentBody(widthMeasureSpec, heightMeasureSpec, headerSize.widthUsed)

        if (findCachedView(R.id.image_message).visibility != View.GONE) {
            // The space already used is the header width plus commentsMargin, so the image fills
            // the remaining row width; the image is the only part of the image block whose height
            // adds to layoutHeight.
            measureChildWithMargins(
                findCachedView(R.id.image_message),
                widthMeasureSpec,
                headerSize.widthUsed + commentsMargin,
                heightMeasureSpec,
                layoutHeight
            )
            layoutHeight += getHeightWithMargins(findCachedView(R.id.image_message))
        }

        // The gradient and both attribution texts are measured but add nothing to layoutHeight,
        // because onLayout places them over the image instead of below it.
        if (findCachedView(R.id.attribution_gradient).visibility != View.GONE) {
            measureChildWithMargins(
                findCachedView(R.id.attribution_gradient),
                widthMeasureSpec,
                headerSize.widthUsed + commentsMargin,
                heightMeasureSpec,
                layoutHeight
            )
        }

        if (findCachedView(R.id.attribution_source_site).visibility != View.GONE) {
            measureChildWithMargins(
                findCachedView(R.id.attribution_source_site),
                widthMeasureSpec,
                headerSize.widthUsed + commentsMargin + siteRightMargin,
                heightMeasureSpec,
                layoutHeight
            )
        }

        if (findCachedView(R.id.attribution_source_name).visibility != View.GONE) {
            // The source name must fit beside the site label, so the site's width and both right
            // margins are also subtracted; that width comes from the previous layout and is 0
            // before the first one.
            measureChildWithMargins(
                findCachedView(R.id.attribution_source_name),
                widthMeasureSpec,
                headerSize.widthUsed + commentsMargin +
                    sourceNameRightMargin + findCachedView(R.id.attribution_source_site).width + siteRightMargin,
                heightMeasureSpec,
                layoutHeight
            )
        }

        layoutHeight += measureUserLabels(widthMeasureSpec, heightMeasureSpec, headerSize.widthUsed)
        layoutHeight += measureActionRow(widthMeasureSpec, heightMeasureSpec, headerSize.widthUsed)
        layoutHeight += measureTypingIndicator(widthMeasureSpec, heightMeasureSpec, headerSize.widthUsed)
        layoutHeight += measureViewAllReplies(widthMeasureSpec, heightMeasureSpec, headerSize.widthUsed)
        layoutHeight += paddingTop + paddingBottom

        setMeasuredDimension(layoutWidth, layoutHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var currentTop = paddingTop

        val headerSize = layoutHeader(currentTop, paddingLeft, r, l)
        currentTop = headerSize.heightUsed
        currentTop = layoutCommentBody(headerSize.widthUsed, currentTop)

        if (findCachedView(R.id.image_message).visibility != View.GONE) {
            layoutWithMargins(
                findCachedView(R.id.image_message),
                headerSize.widthUsed,
                currentTop,
                rightOfLayout - leftOfLayout,
                findCachedView(R.id.image_message).measuredHeight
            )
            // currentTop now sits below the image and its margins, and the attribution views are
            // placed upward from this value.
            currentTop += getHeightWithMargins(findCachedView(R.id.image_message))
        }

        if (findCachedView(R.id.attribution_source_site).visibility != View.GONE) {
            // Right-aligns the site label inside the image: left is image right minus site width
            // minus siteRightMargin; for example, 700 − 80 − 12 gives 608, and top is currentTop
            // minus its height minus bottomMargin.
            layoutWithMargins(
                findCachedView(R.id.attribution_source_site),
                (findCachedView(R.id.image_message).right -
                    findCachedView(R.id.attribution_source_site).measuredWidth - siteRightMargin),
                currentTop - findCachedView(R.id.attribution_source_site).measuredHeight - bottomMargin,
                findCachedView(R.id.attribution_source_site).measuredWidth,
                findCachedView(R.id.attribution_source_site).measuredHeight
            )
        }

        if (findCachedView(R.id.attribution_source_name).visibility != View.GONE) {
            // The source name starts at the image's left edge, on the same bottom line as the site
            // label.
            layoutWithMargins(
                findCachedView(R.id.attribution_source_name),
                findCachedView(R.id.image_message).left,
                currentTop - findCachedView(R.id.attribution_source_name).measuredHeight - bottomMargin,
                findCachedView(R.id.attribution_source_name).measuredWidth,
                findCachedView(R.id.attribution_source_name).measuredHeight
            )
        }

        if (findCachedView(R.id.attribution_gradient).visibility != View.GONE) {
            // The gradient spans the image's full width from the site label's top, which is only
            // current once the site label has been laid out above, so this block must stay after
            // it.
            layoutWithMargins(
            findCachedView(R.id.attribution_gradient),
            findCachedView(R.id.image_message).left,
            findCachedView(R.id.attribution_source_site).top,
            findCachedView(R.id.image_message).right - findCachedView(R.id.image_message).left,
            findCachedView(R.id.attribution_gradient).measuredHeight
        )
        }

        // The attribution views do not advance currentTop, so the remaining sections continue from
        // the image's bottom.
        currentTop = layoutUserLabels(headerSize.widthUsed, currentTop)
        currentTop = layoutActionRow(headerSize.widthUsed, currentTop)
        currentTop = layoutTypingIndicator(headerSize.widthUsed, currentTop)
        layoutViewAllReplies(headerSize.widthUsed, currentTop)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawDivider(canvas)
    }

    /**
     * The lookup is forced non-null, so an id with no matching child throws NullPointerException
     * instead of returning null.
     */
    fun findCachedView(id: Int): View {
        if (viewCache32 == null) {
            viewCache32 = HashMap()
        }
        var cachedView: View? = viewCache32!![id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache32!![id] = cachedView
        }
        return cachedView!!
    }
}
