package com.yahoo.canvass.stream.ui.view.actions

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Prevents double taps / multiple clicks within a short period
 */
abstract class DebouncedClickListener
/**
 * @param intervalMillis minimum time that must elapse in between clicks to be considered valid
 */
    (private val intervalMillis: Long = DEFAULT_CLICK_INTERVAL_MILLIS) : View.OnClickListener {
    // Weak keys let views be garbage collected; the listener never keeps a detached view alive.
    private val lastClickTimes = WeakHashMap<View, Long>()

    abstract fun onDebouncedClick(clickedView: View)

    override fun onClick(clickedView: View) {

        val previousTime = lastClickTimes[clickedView]
        // Uptime is monotonic, so changes to the wall clock cannot shift click spacing.
        val currentTime = SystemClock.uptimeMillis()
        // record the click time, always
        lastClickTimes[clickedView] = currentTime

        // The time is recorded even for ignored clicks. With 500 ms, taps at 1000, 1300 and 1700
        // fire once; a tap at 1850 fires again.
        if (previousTime == null || Math.abs(currentTime - previousTime) > intervalMillis) {
            onDebouncedClick(clickedView)
        }
    }

    companion object {
        private val DEFAULT_CLICK_INTERVAL_MILLIS = 500L
    }
}
