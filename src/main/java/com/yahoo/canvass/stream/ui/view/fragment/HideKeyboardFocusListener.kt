package com.yahoo.canvass.stream.ui.view.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.yahoo.canvass.stream.utils.KeyboardUtils

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal object HideKeyboardFocusListener : View.OnFocusChangeListener {

    /**
     * Hides the keyboard when focus is lost. Gaining focus does nothing.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (!hasFocus && view != null) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
