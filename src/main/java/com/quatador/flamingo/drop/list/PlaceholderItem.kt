package com.quatador.flamingo.drop.list

import androidx.annotation.LayoutRes

/**
 * This is not a data class, so equals is by reference; diffing relies on listIndex instead.
 */
class PlaceholderItem(internal val listIndex: Int) : DropListItem {

    override val viewType: Int
        @LayoutRes get() = R.layout.drop_placeholder_list_item

    /**
     * Checks whether two objects represent the same item.
     * This allows items to be moved within a list.
     */
    override fun isSameItem(other: DropListItem): Boolean {
        // This matches any item at the same listIndex, mirroring DropItem.isSameItem so the
        // relation holds in both directions.
        return when (other) {
            is DropItem -> other.listIndex == listIndex
            is PlaceholderItem -> other.listIndex == listIndex
            else -> false
        }
    }

    /**
     * Checks whether two items have the same data.
     * This allows for animations based on the specific type of change.
     */
    override fun isSameContent(other: DropListItem): Boolean {
        // Two placeholders always count as equal in content, so they are never rebound.
        return when (other) {
            is DropItem -> false
            is PlaceholderItem -> true
            else -> false
        }
    }
}
