package com.yahoo.canvass.stream.ui.view.fragment

import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.utils.ListScrollUtils
import java.util.concurrent.atomic.AtomicInteger

/**
 *
 *
 * This internal class is not intended for public use.
 */
internal class ComposeScrollListener(private val streamFragment: StreamFragment) : RecyclerView.OnScrollListener() {
    /**
     * Starts as DRAGGING, so dy is accumulated from the first scroll. It moves IDLE to
     * DRAGGING and DRAGGING to SETTLING, and returns to IDLE whenever the list goes idle;
     * other transitions are ignored.
     */
    private val scrollState = AtomicInteger(RecyclerView.SCROLL_STATE_DRAGGING)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Scroll events with no vertical movement stop here, so they neither load nor change the
        // counter.
        if (dy == 0 && !"api".equals("Mock", true)) return

        // Reply deep links use a near-end threshold of 3; every other screen uses 10.
        val isNearEnd = if (streamFragment.screenName == ScreenName.REPLY_DEEPLINK) {
            ListScrollUtils.isNearEnd(streamFragment.layoutManager, 3)
        } else {
            ListScrollUtils.isNearEnd(streamFragment.layoutManager, 10)
        }
        if (!streamFragment.isLoadingMore && isNearEnd) {
            streamFragment.loadNextPage()
        }
        if (scrollState.get() != RecyclerView.SCROLL_STATE_IDLE) {
            // The counter sums every vertical delta while the state is not IDLE. ScrollByRunnable
            // reads it to limit upward correction.
            streamFragment.loadingCounter.getAndAdd(dy)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            streamFragment.messagePositions.putAll(streamFragment.getMessagePositions(false, true))
        }
        streamFragment.setAutoScroll(newState != RecyclerView.SCROLL_STATE_IDLE)
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> scrollState.compareAndSet(RecyclerView.SCROLL_STATE_IDLE, newState)
            RecyclerView.SCROLL_STATE_SETTLING -> scrollState.compareAndSet(RecyclerView.SCROLL_STATE_DRAGGING, newState)
            RecyclerView.SCROLL_STATE_IDLE -> scrollState.set(newState)
        }
    }
}
