/*
 * Stops the parent from taking over touches while a gesture is on this view, and lets it intercept
 * again on finger up.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.MotionEvent
import android.view.View

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal object ParentTouchInterceptListener  : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Set again on every event; only ACTION_UP clears it, ACTION_CANCEL does not.
        v.parent.requestDisallowInterceptTouchEvent(true)

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
        }

        // Returning false leaves the event to the view's own handling.
        return false
    }
}
