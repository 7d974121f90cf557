/*
 * Lays out a comment row as one vertical stack: header, comment body, user labels, action row,
 * typing indicator and "view all replies". The `mode` attribute picks which row layout is inflated
 * and how header and footer views are set up. Measuring adds up the height each section reports,
 * and layout places the sections in the same order, each starting at the previous section's
 * returned top.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.yahoo.canvass.R

class TextCommentLayout(context: Context, attributeSet: AttributeSet?) :
        CommentLayout(context, attributeSet) {

    /**
     * Declared lateinit because the inflated row depends on `mode`, which is only known inside the
     * init block.
     */
    override lateinit var containerView: View

    private val mode: Int

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TextCommentLayout)
        // When the attribute is absent, mode defaults to 1, the regular row.
        mode = typedArray.getInt(R.styleable.TextCommentLayout_mode, 1)
        // The styled-attribute array must be recycled once the value has been read.
        typedArray.recycle()

        // mode 1 is the regular text comment row, any other mode the smart top row
        if (mode == 1) {
            containerView = LayoutInflater.from(context).inflate(R.layout.canvass_text_comment_layout_row, this, true)
            setupHeaderAndFooterViews(true)
        } else {
            containerView = LayoutInflater.from(context).inflate(R.layout.canvass_smart_top_text_comment_row, this, true)
            setupHeaderAndFooterViews(false)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is always the full spec size; only the height is computed.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)

        var maxHeight = 0
        var maxWidthNew = 0

        // measure header
        val headerDimensions = measureHeader(widthMeasureSpec, heightMeasureSpec)
        maxHeight += headerDimensions.heightUsed
        // The header's used width becomes the left offset for every later section, so each one is
        // measured only in the space beside the header.
        maxWidthNew = headerDimensions.widthUsed

        // measure comment body
        maxHeight += measureCommentBody(widthMeasureSpec, heightMeasureSpec, maxWidthNew)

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

        // For example, header 40, body 60, empty sections 0 and padding 8 + 8 give a height of
        // 116.
        setMeasuredDimension(width, maxHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // layout header
        var topNew = paddingTop
        var leftNew = paddingLeft
        val layoutHeaderDimensions = layoutHeader(topNew, leftNew, r, l)
        // Every section below the header shares this left edge.
        leftNew = layoutHeaderDimensions.widthUsed

        // layout comment body
        topNew = layoutCommentBody(leftNew, layoutHeaderDimensions.heightUsed)

        // layout user labels
        val userLabelsResult = layoutUserLabels(leftNew, topNew)
        topNew = userLabelsResult

        // layout the action row
        topNew = layoutActionRow(leftNew, topNew)

        // layout typing indicator
        topNew = layoutTypingIndicator(leftNew, topNew)

        // layout view all replies
        layoutViewAllReplies(leftNew, topNew)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Only the regular row draws a divider.
        if (mode == 1) {
            drawDivider(canvas)
        }
    }
}
