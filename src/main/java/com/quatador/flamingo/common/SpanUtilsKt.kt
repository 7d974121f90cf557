/*
 * Attaches a clickable span to a substring and builds an underlined paint of a given colour.
 */
package com.quatador.flamingo.common

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.annotation.ColorInt

fun SpannableString.addTextSpan(textToAdd: String, onClickListener: ClickableSpan) {
    // Only the first match is spanned; an absent textToAdd gives -1, and setSpan rejects the
    // negative range.
    val startIndex = this.indexOf(textToAdd)
    this.setSpan(onClickListener,startIndex, startIndex+textToAdd.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

@Suppress("unused")
fun createLinkPaint(@ColorInt color: Int): TextPaint {
    val paint = TextPaint()
    paint.color = color
    paint.isUnderlineText = true
    return paint
}
