package com.quatador.flamingo.drop.list

import androidx.annotation.LayoutRes

interface DropListItem {

    /**
     * The layout id doubles as the RecyclerView view type, which onCreateViewHolder switches on.
     */
    @get:LayoutRes
    val viewType: Int

    /**
     * Checks whether two objects represent the same item.
     * This allows items to be moved within a list.
     */
    fun isSameItem(other: DropListItem): Boolean

    /**
     * Checks whether two items have the same data.
     * This allows for animations based on the specific type of change.
     */
    fun isSameContent(other: DropListItem): Boolean
}
