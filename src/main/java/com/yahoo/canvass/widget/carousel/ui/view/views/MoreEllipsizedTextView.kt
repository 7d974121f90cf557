/*
 * Text view that, when its text overflows maxLines, swaps the ellipsis for a trailing "more"
 * label. During measurement it ellipsizes the text once to detect overflow, then again with the
 * label's width removed. It writes that result back into text, reusing a single builder.
 */
package com.yahoo.canvass.widget.carousel.ui.view.views

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener

class MoreEllipsizedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val textBuilder = SpannableStringBuilder()
    var message: Message? = null
    var carouselEventListener: CarouselEventListener? = null
    /**
     * The leading space keeps the label apart from the last word, and this same string is both
     * measured and inserted.
     */
    private var moreText = " ${context.getString(R.string.canvass_more).trim()}"
    private var ellipsisSpan: SpannableString? = SpannableString(moreText)

    // When the text is cut off, makes room for the "more" text and puts the span in place of the ellipsis.
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val ellipsisSpan = ellipsisSpan ?: return

        val adjustedTextWidth =
            measuredWidth.toFloat() - compoundPaddingLeft - compoundPaddingRight
        // The lines are treated as one long strip. For example, a measured width of 500 with
        // padding of 20 on each side gives 460, and maxLines 2 gives 920.
        val ellipsisMaxWidth = maxLines * adjustedTextWidth

        val ellipsized =
            TextUtils.ellipsize(text, paint, ellipsisMaxWidth, ellipsize)
        val ellipsizedText = ellipsized.toString()
        val originalText = text.toString()

        if (ellipsizedText != originalText) {
            val modifiedEllipsisMaxWidth =
                ellipsisMaxWidth - paint.measureText(moreText)

            val modifiedEllipsized =
                TextUtils.ellipsize(text, paint, modifiedEllipsisMaxWidth, ellipsize)

            // U+2026 is the one-character ellipsis, and when it is absent the text is left
            // unchanged.
            val start = modifiedEllipsized.indexOf('\u2026')
            val end = start + 1
            if (start >= 0 && end <= modifiedEllipsized.length) {
                textBuilder.clear()
                text =
                    textBuilder.append(modifiedEllipsized)
                        .replace(start, end, ellipsisSpan)
            }
        }
    }

}
