/*
 * Provides a one-shot TextWatcher that, at its first change notification, unregisters itself from
 * its TextView and sets that view's all-caps flag.
 */
package com.quatador.flamingo.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class AllCapsHelper {

    class AllCapsTextWatcher(
            private val textView: TextView,
            private val allCaps: Boolean
    ) : TextWatcher {

        /**
         * The removal only takes effect if this watcher was added to the same TextView it was
         * built with.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Runs once: detaches itself and applies the all-caps setting.
            textView.removeTextChangedListener(this)
            textView.isAllCaps = allCaps
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
