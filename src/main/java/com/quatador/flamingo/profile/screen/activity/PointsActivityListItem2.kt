/*
 * Common contract for adapter rows: a layout view type plus identity and content comparisons.
 */
package com.quatador.flamingo.profile.screen.activity

interface PointsActivityListItem2 {
    val viewType: Int
    fun isSameItem(other: PointsActivityListItem2): Boolean
    fun hasSameContents(other: PointsActivityListItem2): Boolean
}
