/*
 * Adapts RecyclerView scroll callbacks to an AbsListView.OnScrollListener, so a listener written
 * for list views can follow a grid. Scroll states are mapped to their list-view constants. Each
 * scroll event reports the first visible position, the visible span and the adapter count, but
 * only when one of them changed since the last report, which the three fields track.
 */
package com.quatador.flamingo.home

import android.widget.AbsListView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class GridScrollListener(private val scrollListener: AbsListView.OnScrollListener) : RecyclerView.OnScrollListener() {
    /**
     * Sent when the RecyclerView state matches none of the three mapped constants.
     */
    private val unknownState = Integer.MIN_VALUE
    private var lastFirstVisible = -1
    private var lastVisibleSpan = -1
    private var lastItemCount = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
        val wrappedState = when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> AbsListView.OnScrollListener.SCROLL_STATE_IDLE
            RecyclerView.SCROLL_STATE_DRAGGING -> AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
            RecyclerView.SCROLL_STATE_SETTLING -> AbsListView.OnScrollListener.SCROLL_STATE_FLING
            else -> unknownState
        }
        // There is no AbsListView here, so the wrapped listener must accept a null view.
        scrollListener.onScrollStateChanged(null, wrappedState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        // The absolute difference of the two positions: first 4 and last 9 give 5.
        val visibleItemCount = abs(firstVisibleItem - layoutManager.findLastVisibleItemPosition())
        val totalItemCount = recyclerView.adapter!!.itemCount

        // The fields start at -1 and an item count is never negative, so the first scroll always
        // reports.
        if (firstVisibleItem != lastFirstVisible || visibleItemCount != lastVisibleSpan || totalItemCount != lastItemCount) {
            scrollListener.onScroll(null, firstVisibleItem, visibleItemCount, totalItemCount)
            lastFirstVisible = firstVisibleItem
            lastVisibleSpan = visibleItemCount
            lastItemCount = totalItemCount
        }
    }
}
