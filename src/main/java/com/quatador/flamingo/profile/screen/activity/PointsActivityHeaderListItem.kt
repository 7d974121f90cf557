/*
 * A section-header row in the points activity list. It is shown with the header layout and matched
 * only by its title.
 */
package com.quatador.flamingo.profile.screen.activity

import com.quatador.flamingo.profile.screen.R

data class PointsActivityHeaderListItem(
        val title: String
): PointsActivityListItem2 {
    override val viewType: Int
        get() = R.layout.points_activity_header_list_item

    override fun isSameItem(other: PointsActivityListItem2): Boolean {
        if (other !is PointsActivityHeaderListItem)
            return false
        return title == other.title
    }

    /**
     * Title is the only field, so two headers with the same identity always have the same
     * contents. A renamed header is handled as a remove plus an insert, not a change.
     */
    override fun hasSameContents(other: PointsActivityListItem2): Boolean {
        return isSameItem(other)
    }

}
