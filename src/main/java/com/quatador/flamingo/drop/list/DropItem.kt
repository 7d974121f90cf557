package com.quatador.flamingo.drop.list

import androidx.annotation.LayoutRes
import com.quatador.flamingo.repositories.drop.Drop

/**
 * listIndex is the slot position. It lets a placeholder and a drop in the same slot count as the
 * same item, so loaded drops replace placeholders in place.
 */
data class DropItem(internal val listIndex: Int, val drop: Drop) : DropListItem {

    override val viewType: Int
        @LayoutRes get() = R.layout.drop_list_item

    /**
     * Checks whether two objects represent the same item.
     * This allows items to be moved within a list.
     */
    override fun isSameItem(other: DropListItem): Boolean {
        return when (other) {
            is DropItem -> drop.id == other.drop.id
            is PlaceholderItem -> listIndex == other.listIndex
            else -> false
        }
    }

    /**
     * Checks whether two items have the same data.
     * This allows for animations based on the specific type of change.
     */
    override fun isSameContent(other: DropListItem): Boolean {
        // This uses Drop equality; a placeholder never has the same content, so replacing one
        // always rebinds.
        return when (other) {
            is DropItem -> drop == other.drop
            is PlaceholderItem -> false
            else -> false
        }
    }

    override fun toString(): String {
        return "DropListItem(listIndex=$listIndex, drop=$drop)"
    }
}
