package com.quatador.flamingo.common

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores clicks coming within [intervalMillis] of the last accepted one,
 * so a double tap runs the action once.
 */
class DebouncedClickListener(
    private val intervalMillis: Long,
    private val action: (View) -> Unit
) : View.OnClickListener {

    private var lastClick = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= intervalMillis) {
            lastClick = now
            action(view)
        }
    }
}
