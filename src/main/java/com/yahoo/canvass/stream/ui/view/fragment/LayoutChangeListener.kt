/*
 * Keeps the stream list in step when a watched view's bottom edge moves. It posts a
 * ScrollByRunnable carrying how far the bottom moved.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class LayoutChangeListener(val streamFragment: StreamFragment) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
            view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Positive when the bottom moved up, e.g. oldBottom 1800 and bottom 1200 give 600.
        val delta = oldBottom - bottom
        if (Math.abs(delta) > 0) {
            val recyclerView = streamFragment.view?.findViewById<RecyclerView>(R.id.stream_view)
            if (recyclerView != null) {
                // Posting puts off the scroll until the current layout pass ends.
                recyclerView.post(ScrollByRunnable(this, delta))
            }
        }
    }
}
