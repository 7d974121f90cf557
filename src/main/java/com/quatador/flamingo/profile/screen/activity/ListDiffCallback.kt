/*
 * Lets DiffUtil compare two snapshots of PointsActivityListItem2 lists. It passes the
 * item-identity check to isSameItem and the content check to hasSameContents. Each position
 * indexes straight into its list.
 */
package com.quatador.flamingo.profile.screen.activity

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback(
    private val oldItems: List<PointsActivityListItem2>,
    private val newItems: List<PointsActivityListItem2>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        oldItems[oldPosition].isSameItem(newItems[newPosition])

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        oldItems[oldPosition].hasSameContents(newItems[newPosition])

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size
}
