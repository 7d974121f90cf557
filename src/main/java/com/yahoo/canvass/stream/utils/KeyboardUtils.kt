/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager of the view's
 * context. Each method does nothing when the view or the manager is null.
 */
package com.yahoo.canvass.stream.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal object KeyboardUtils {

    @JvmStatic
    fun hideKeyboard(view: View?) {
        val inputMethodManager: InputMethodManager? = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        inputMethodManager?.let {
            // Hides the keyboard only while an input is accepting text, using the view's window
            // token.
            if (it.isAcceptingText)
                it.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    @JvmStatic
    fun showKeyboard(view: View?) {
        view?.let {
            // The view must take focus first; if requestFocus fails, no keyboard is requested.
            if (it.requestFocus()) {
                val inputMethodManager: InputMethodManager? = it.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    @JvmStatic
    fun showKeyboardDelayed(view: View?, delay: Int) {
        if (view != null && view.requestFocus()) {
            val inputMethodManager: InputMethodManager? = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.let {
                // Focus is requested at once, but the show request is posted to the view's queue
                // and runs after delay milliseconds.
                view.postDelayed({
                    it.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
                }, delay.toLong())
            }
        }
    }
}
