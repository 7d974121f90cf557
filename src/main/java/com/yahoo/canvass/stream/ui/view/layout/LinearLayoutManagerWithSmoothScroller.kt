/*
 * A horizontal LinearLayoutManager whose smooth scroll moves until the target item's start edge
 * lines up with the list's start.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class LinearLayoutManagerWithSmoothScroller(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = StartSnapScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class StartSnapScroller(context: Context): LinearSmoothScroller(context) {
        /**
         * Both axes snap to start, so the target ends flush with the leading edge in either
         * orientation.
         */
        override fun getVerticalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START

        override fun getHorizontalSnapPreference(): Int = LinearSmoothScroller.SNAP_TO_START

        /**
         * Delegates to the outer manager, which tells the scroller which direction the target lies
         * in relative to the visible items.
         */
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
            return this@LinearLayoutManagerWithSmoothScroller.computeScrollVectorForPosition(targetPosition)
        }
    }
}
