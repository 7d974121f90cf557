package com.quatador.flamingo.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page (loadMore) when a downward scroll brings the last visible row within
 * [threshold] rows of the end of the list, unless a load is still running (isLoading).
 */
abstract class PagingScrollListener(private val threshold: Int) : RecyclerView.OnScrollListener() {

    var isLoading = false

    abstract fun loadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (dy > 0 && !isLoading &&
                layoutManager.findLastVisibleItemPosition() + threshold >= layoutManager.itemCount - 1) {
            loadMore()
        }
    }
}
