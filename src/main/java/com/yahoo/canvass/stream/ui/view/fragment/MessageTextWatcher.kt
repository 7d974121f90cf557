/*
 * Passes each non-blank edit of the message text to the fragment's textChangeSubject. The other
 * two TextWatcher callbacks do nothing.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.text.Editable
import android.text.TextWatcher

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class MessageTextWatcher(val streamFragment: StreamFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        // Empty or whitespace-only text is not emitted, so clearing the box sends no event.
        if (!s.isBlank()) {
            streamFragment.textChangeSubject.onNext(s)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
