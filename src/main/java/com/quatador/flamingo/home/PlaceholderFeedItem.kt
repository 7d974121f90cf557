/*
 * A feed entry standing in for a show row at a given list index. It spans a fixed number of
 * columns and uses the show placeholder layout.
 */
package com.quatador.flamingo.home

class PlaceholderFeedItem(val listIndex: Int, private val spans: Int) : FeedItem {
    override fun getViewType(): Int {
        return R.layout.home_show_placeholder_list_item
    }

    override fun getSpanSize(position: Int): Int {
        return spans
    }

    /**
     * Matches a placeholder or a show at the same listIndex. A diffing adapter can then treat a
     * newly loaded show as the same row with changed content.
     */
    override fun isSameItem(other: FeedItem): Boolean {
        return (other is PlaceholderFeedItem && other.listIndex == listIndex)
                || (other is ShowFeedItem && other.listIndex == listIndex)
    }

    /**
     * Any two placeholders have the same content; against a show this is false.
     */
    override fun hasSameContent(other: FeedItem): Boolean {
        if (other is ShowFeedItem) {
            return false
        }
        if (other is PlaceholderFeedItem) {
            return true
        }
        return false
    }
}
