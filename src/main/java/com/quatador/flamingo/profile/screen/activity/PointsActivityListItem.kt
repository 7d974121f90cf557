/*
 * A single points activity row with its title, points text, timestamp and activity type. It is
 * drawn with the list-item layout.
 */
package com.quatador.flamingo.profile.screen.activity

import com.quatador.flamingo.profile.screen.R
import com.quatador.flamingo.repositories.points.UserActivity.UserActivityType

data class PointsActivityListItem(
        val title: String,
        val points: String,
        val date: Long,
        val type: UserActivityType
): PointsActivityListItem2 {
    override val viewType: Int
        get() = R.layout.points_activity_list_item

    /**
     * Identity compares all four fields. If only the points change, for example "+10" to "+20" on
     * the same date, DiffUtil treats the rows as different items and removes and inserts the row
     * instead of rebinding it.
     */
    override fun isSameItem(other: PointsActivityListItem2): Boolean {
        if (other !is PointsActivityListItem)
            return false
        return title == other.title
                && points == other.points
                && date == other.date
                && type == other.type
    }

    /**
     * Always matches isSameItem, so items judged the same never report changed contents.
     */
    override fun hasSameContents(other: PointsActivityListItem2): Boolean {
        return isSameItem(other)
    }
}
