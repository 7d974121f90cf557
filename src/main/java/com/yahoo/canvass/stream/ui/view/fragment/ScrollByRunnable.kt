/*
 * Runs the scroll that LayoutChangeListener posts, moving the stream list by the change in the
 * layout's bottom edge.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class ScrollByRunnable(val layoutChangeListener: LayoutChangeListener, val delta: Int) :
        Runnable {
    override fun run() {
        val streamFragment = layoutChangeListener.streamFragment
        // Positive delta always scrolls fully. A negative delta scrolls by delta only when
        // loadingCounter's size is at least |delta|, and otherwise by loadingCounter; e.g. delta
        // -300 with counter 120 scrolls by 120.
        if (delta > 0 || Math.abs(streamFragment.loadingCounter.get()) >= Math.abs(delta)) {
            val recyclerView = streamFragment.view?.findViewById<RecyclerView>(R.id.stream_view) ?: return
            recyclerView.scrollBy(0, delta)

        } else {
            val recyclerView = streamFragment.view?.findViewById<RecyclerView>(R.id.stream_view)
            if (recyclerView != null) {
                recyclerView.scrollBy(0, streamFragment.loadingCounter.get())
            }
        }
    }


}
