/*
 * Handles taps on the compose box. If message_box already has focus, it shows the keyboard;
 * otherwise it only requests focus.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText
import com.yahoo.canvass.stream.utils.KeyboardUtils

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class MessageBoxClickListener(val streamFragment: StreamFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // False when the view or box is missing; the else branch's null-checked calls then do
        // nothing.
        if (streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.isFocused == true) {
            KeyboardUtils.showKeyboard(streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box))
        } else {
            streamFragment.view?.findViewById<PasteActionEditText>(R.id.message_box)?.requestFocus()
        }
    }
}
