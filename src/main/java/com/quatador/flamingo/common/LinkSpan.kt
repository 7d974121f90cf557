/*
 * A clickable span that runs its callback on tap and draws with the typeface, link colour and
 * underline flag copied from a template paint.
 */
package com.quatador.flamingo.common

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class LinkSpan(private val textPaint: TextPaint, private val listener: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View?) {
        listener()
    }

    override fun updateDrawState(ds: TextPaint?) {
        ds?.typeface = textPaint.typeface
        ds?.linkColor = textPaint.linkColor
        ds?.isUnderlineText = textPaint.isUnderlineText
    }

}
