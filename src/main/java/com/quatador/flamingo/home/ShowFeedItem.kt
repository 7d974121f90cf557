/*
 * A feed entry for one loaded show at a list index, with its column span and an optional cover
 * image URL. For diffing, it is the same item as a show with the same show id, or as a placeholder
 * at the same listIndex. It has the same content only as a show with an equal Show.
 */
package com.quatador.flamingo.home

import com.quatador.flamingo.repositories.show.Show

class ShowFeedItem(val listIndex: Int, val show: Show, val spans: Int, val coverImageUrl: String?) :
        FeedItem {
    override fun getViewType() =
        R.layout.home_show_list_item

    override fun getSpanSize(position: Int) =
        spans

    override fun isSameItem(other: FeedItem): Boolean {
        if (other is ShowFeedItem) {
            return show.id == other.show.id
        }
        if (other is PlaceholderFeedItem) {
            return listIndex == other.listIndex
        }
        return false
    }

    override fun hasSameContent(other: FeedItem): Boolean {
        if (other is ShowFeedItem) {
            return show == other.show
        }
        if (other is PlaceholderFeedItem) {
            return false
        }
        return false
    }

    /**
     * equals compares all four fields, while hasSameContent compares only show. Two items
     * differing just in coverImageUrl or spans are unequal yet have the same content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowFeedItem) return false

        if (listIndex != other.listIndex) return false
        if (show != other.show) return false
        if (spans != other.spans) return false
        if (coverImageUrl != other.coverImageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same four fields as equals, with a multiplier of 31 at each step; a null
        // coverImageUrl adds 0.
        var result = listIndex
        result = 31 * result + show.hashCode()
        result = 31 * result + spans
        result = 31 * result + (coverImageUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShowFeedItem(listIndex=$listIndex, show=$show, spans=$spans, coverImageUrl=$coverImageUrl)"
    }


}
