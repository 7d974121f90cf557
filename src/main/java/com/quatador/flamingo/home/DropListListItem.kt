/*
 * Wraps a list of drop items as a single home feed row whose identity is its type alone, while
 * content equality, equals and hashCode all follow the list.
 */
package com.quatador.flamingo.home

import androidx.annotation.LayoutRes
import com.quatador.flamingo.drop.list.DropListItem

class DropListListItem(val data: List<DropListItem>) : FeedItem {
    @LayoutRes override fun getViewType(): Int = R.layout.home_drop_list_item

    /**
     * Any two instances are treated as the same row, and only hasSameContent tells them apart.
     */
    override fun isSameItem(other: FeedItem): Boolean = other is DropListListItem
    override fun hasSameContent(other: FeedItem): Boolean = data == (other as DropListListItem).data

    override fun getSpanSize(position: Int): Int = position

    override fun equals(other: Any?): Boolean {
        return this === other || (other is DropListListItem && data == other.data)
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DropListListItem(data=$data)"
    }
}
