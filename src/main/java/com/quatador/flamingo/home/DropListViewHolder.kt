/*
 * Builds the home row that shows drops in a horizontal list, with Glide preloading thumbnails
 * ahead of the scroll and a listener that reports which drop settled first in view. The
 * constructor wires the preloader from fixed dimension sizes, and create then inflates the layout
 * and attaches the layout manager, adapter and settle listener. Holders should therefore come from
 * create rather than from the constructor alone.
 */
package com.quatador.flamingo.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.quatador.flamingo.drop.list.DropItem
import com.quatador.flamingo.drop.list.DropListAdapter
import com.quatador.flamingo.util.glide.GlideUtils

class DropListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.drop_list)
    /**
     * Its items list is what the preloader reads thumbnails from, so it has to stay in step with
     * the adapter's positions.
     */
    val preloadProvider: ThumbnailPreloadProvider

    init {
        val ctx = itemView.context
        val width = ctx.resources.getDimensionPixelSize(R.dimen.drop_on_home_circle_width)
        val height = ctx.resources.getDimensionPixelSize(R.dimen.drop_on_home_circle_height)
        // Both providers use the same circle width and height, so preloaded images match the size
        // requested for each thumbnail URL and can be served from Glide's cache.
        val glideSizeProvider: ListPreloader.PreloadSizeProvider<String> = FixedPreloadSizeProvider(width, height)
        preloadProvider = ThumbnailPreloadProvider(ctx, width, height)

        // The preloader keeps up to 20 items ahead of the scroll direction loaded.
        recyclerView.addOnScrollListener(
                RecyclerViewPreloader(GlideUtils.with(ctx), preloadProvider, glideSizeProvider, 20)
        )
    }

    companion object {
        /**
         * The drop row: a horizontal list of drops with its adapter, reporting the drop that is
         * first in view when a scroll ends.
         */
        fun create(parent: ViewGroup): DropListViewHolder {
            val holder = DropListViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.home_drop_list_item, parent, false)
            )
            val manager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = DropListAdapter()
            holder.recyclerView.layoutManager = manager
            holder.recyclerView.adapter = adapter
            holder.recyclerView.addOnScrollListener(DropListScrollListener(manager, adapter))
            return holder
        }

        class DropListScrollListener(
                private val manager: LinearLayoutManager,
                private val adapter: DropListAdapter
        ) : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = manager.findFirstCompletelyVisibleItemPosition()
                    // Non-drop items at that position are ignored, so nothing is reported when the
                    // first fully visible item is not a DropItem.
                    when (val item = adapter.getItem(position)) {
                        is DropItem -> {
                            val dropId = item.drop.id
                            adapter.eventHandler.onScrollFinished.invoke(dropId, position)
                        }
                    }
                }
            }
        }
    }
}
