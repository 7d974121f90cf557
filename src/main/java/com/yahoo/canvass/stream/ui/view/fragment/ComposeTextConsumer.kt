/*
 * Takes each value produced from the message text, which must be a SpannableStringBuilder, and
 * applies it to the compose screen. When the stream params' screenNameParam is true, it writes the
 * text back into message_box, records it in lastAppliedText and restores the saved cursorPosition,
 * which ComposeTextMapper sets from the box's selection start. It then updates the send button and
 * either resets a pending refresh or runs link detection. Last, it may show a tag tooltip anchored
 * to the box.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText
import com.yahoo.canvass.stream.utils.TextSpanUtils
import com.yahoo.canvass.widget.trendingtags.ui.view.views.TagTooltip
import io.reactivex.functions.Consumer

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class ComposeTextConsumer(val streamFragment: StreamFragment) : Consumer<Any> {

    override fun accept(t: Any) {
        // Any other type makes this cast throw ClassCastException.
        val text = t as SpannableStringBuilder
        val textString = text.toString()
        val isTagCapable = streamFragment.streamParams?.screenNameParam == true
        if (isTagCapable) {
            // setText below fires the box's text watchers, so the same text can come back; when it
            // equals lastAppliedText, nothing further runs, not even the send-button update.
            if (TextUtils.equals(streamFragment.lastAppliedText, textString)) {
                return
            }
            streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.setText(text, TextView.BufferType.SPANNABLE)
            streamFragment.lastAppliedText = textString
            // setText moves the cursor, so the position saved before the text was replaced is put
            // back.
            streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.setSelection(streamFragment.cursorPosition)
        }
        streamFragment.updateSendButtonState(textString)
        // When the image preview is visible or a refresh is pending, link detection is skipped for
        // this change and the pending flag is reset with false.
        if (streamFragment.view?.findViewById<View>(R.id.image_preview_layout)?.visibility == View.VISIBLE || streamFragment.isPendingRefresh) {
            streamFragment.resetPendingRefresh(false)
        } else if (streamFragment.isLinkDetectionEnabled) {
            streamFragment.streamPresenter.detectLinks(streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box), false)
        }
        if (isTagCapable) {
            // The tooltip needs all three: the cursor at a tag start (0 if the box is missing), no
            // tooltip already showing, and no earlier showing recorded in sharedStore.
            if (TextSpanUtils.isTagStart(textString, streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.selectionStart ?: 0) && !TagTooltip.isShowing(streamFragment.trendingTagsView) && !streamFragment.sharedStore.wasShown()) {
                // Built once and reused; the cast throws if the box or its parent is missing.
                if (streamFragment.trendingTagsView == null) {
                    streamFragment.trendingTagsView = TagTooltip.Builder(streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.parent as ViewGroup)
                            .setGravity(Gravity.TOP)
                            .setMessage(streamFragment.resources.getString(R.string.canvass_default_tooltip_msg))
                            .setShowArrow(true)
                            .setAnchor(streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box))
                            .build()
                }
                TagTooltip.show(streamFragment.trendingTagsView)
                // Recording the showing lets wasShown block later showings.
                streamFragment.sharedStore.recordShown()
            }
        }
    }
}
