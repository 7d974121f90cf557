/*
 * Turns each edited message text into a tag-highlighted value for the compose pipeline. First it
 * saves the message box's selection start into cursorPosition, so the consumer can restore it
 * after replacing the text.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.text.Editable
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText
import com.yahoo.canvass.stream.utils.TextSpanUtils
import io.reactivex.functions.Function

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class ComposeTextMapper(val streamFragment: StreamFragment) : Function<Editable, Any> {

    override fun apply(t: Editable): Any {
        // Falls back to 0 when the view or box is gone.
        streamFragment.cursorPosition = streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.selectionStart ?: 0
        // The !! throws if the fragment has no context.
        return TextSpanUtils.highlightTags(streamFragment.context!!, t.toString(), null)
    }

}
