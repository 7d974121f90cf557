/*
 * A TextView that ellipsizes its text by hand. It keeps the full text and cuts it to fit maxLines,
 * ending in "...". Changes to the text or to maxLines set a flag, and the next onDraw lays out the
 * full text with a StaticLayout at the content width. If the text needs more lines than allowed,
 * onDraw cuts it at the end of the last allowed line, then removes whole words until the text with
 * "..." fits. The shortened text is applied under a guard, so onTextChanged does not take it as
 * new full text. Listeners hear whenever the truncated state flips.
 */
package com.quatador.doubleplay.article.widgets

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

class TextViewWithEllipsis : TextView {
    @JvmField
    var truncated = false
    private var needsEllipsis: Boolean = false
    private var settingText: Boolean = false
    private var fullText: String? = null
    private var lineSpacingExtra: Float = 0.toFloat()
    @JvmField
    val listeners = ArrayList<EllipsisListener>()
    /**
     * A value of -1 makes onDraw skip truncation entirely.
     */
    private var maxLines = super.getMaxLines()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The value is recorded because getMaxLines() is overridden to return this copy, and the flag
     * makes the next draw re-fit the text.
     */
    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        this.maxLines = maxLines
        needsEllipsis = true
    }

    override fun getMaxLines(): Int = maxLines

    /**
     * The extra spacing is kept because buildLayout must measure with the same spacing that the
     * view draws with.
     */
    override fun setLineSpacing(add: Float, mult: Float) {
        this.lineSpacingExtra = add
        super.setLineSpacing(add, mult)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        // setText inside onDraw comes back through here, and returning early stops the shortened
        // text from replacing fullText.
        if (settingText) {
            return
        }
        fullText = text.toString()
        needsEllipsis = true
    }

    override fun onDraw(canvas: Canvas) {
        if (needsEllipsis) {
            // The view's built-in ellipsizing is turned off so that only the hand-made ending
            // shows. The local setEllipsize override ignores every call.
            super.setEllipsize(null)
            var text: String? = fullText
            var newTruncated = false
            val maxLines = maxLines
            if (maxLines != -1) {
                var layout = buildLayout(text)
                if (layout.lineCount > maxLines) {
                    // For example, with maxLines 2 and a three-line layout, getLineEnd(1) is the
                    // offset just past the second line, so the cut keeps exactly two lines.
                    // Trimming then strips leading and trailing whitespace and control characters.
                    var trimmedText = fullText!!.substring(0, layout.getLineEnd(maxLines - 1))
                    trimmedText = trimmedText.trim { it <= ' ' }
                    // Drop words from the end until the text with the ending fits
                    while (buildLayout(trimmedText + endingCharSequence).lineCount > maxLines) {
                        val lastSpace = trimmedText.lastIndexOf(' ')
                        // A last word with no space before it cannot be shortened further, so the
                        // loop stops and the text may still overflow.
                        if (lastSpace == -1) {
                            break
                        }
                        trimmedText = trimmedText.substring(0, lastSpace)
                    }
                    text = trimmedText + endingCharSequence
                    newTruncated = true
                }
            }

            if (text != getText()) {
                settingText = true
                try {
                    setText(text)
                } finally {
                    settingText = false
                }
            }
            // Clearing the flag means that later draws skip the layout work until the text or
            // maxLines changes again.
            needsEllipsis = false
            if (newTruncated != truncated) {
                truncated = newTruncated
                for (listener in listeners) {
                    listener.onEllipsisChanged()
                }
            }
        }
        super.onDraw(canvas)
    }

    /**
     * Measures with the view's own paint and line spacing at the width inside the padding, without
     * extra font padding.
     */
    private fun buildLayout(text: String?): Layout = StaticLayout(text, paint,
            width - paddingLeft - paddingRight, Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier, lineSpacingExtra, false)

    private val endingCharSequence: String
        get() = "..."

    // Ellipsizing is done by hand in onDraw
    override fun setEllipsize(where: TextUtils.TruncateAt) = Unit

    /**
     * Called from onDraw each time truncated changes value, after the displayed text has already
     * been updated.
     */
    interface EllipsisListener {
        fun onEllipsisChanged()
    }

    companion object
}
