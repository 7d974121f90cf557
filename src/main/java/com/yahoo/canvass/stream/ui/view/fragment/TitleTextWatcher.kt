/*
 * Updates the send button whenever the title changes. It passes title_box's current text rather
 * than the edited Editable.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.text.Editable
import android.text.TextWatcher
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.ui.view.widget.PasteActionEditText

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class TitleTextWatcher(val streamFragment: StreamFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        // The !! throws NullPointerException if the view or title_box is missing when the edit
        // arrives.
        streamFragment.updateSendButtonState(streamFragment.view?.findViewById<PasteActionEditText>(R.id.title_box)?.text!!.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
