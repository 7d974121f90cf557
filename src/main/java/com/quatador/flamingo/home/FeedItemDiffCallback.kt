/*
 * Adapts two snapshots of feed items to DiffUtil, letting the items themselves decide identity and
 * content equality.
 */
package com.quatador.flamingo.home

import androidx.recyclerview.widget.DiffUtil

internal class FeedItemDiffCallback(
        private val oldItems: List<FeedItem>,
        private val newItems: List<FeedItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem.isSameItem(newItem)
    }

    /**
     * DiffUtil asks this only for pairs already matched by areItemsTheSame; the old item's
     * hasSameContent runs against the new one.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem.hasSameContent(newItem)
    }
}
