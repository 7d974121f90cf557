package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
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
        if (!hasFocus) {
            KeyboardUtils.hideKeyboard(view)
        }
    }
}
