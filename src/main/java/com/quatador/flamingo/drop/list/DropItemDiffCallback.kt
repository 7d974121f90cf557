/*
 * Compares two snapshots of drop list items for DiffUtil, delegating identity and content checks
 * to the items themselves. When a drop changes from unwatched to watched, it attaches a payload
 * that DropListAdapter looks for to animate the change on the existing view.
 */
package com.quatador.flamingo.drop.list

import androidx.recyclerview.widget.DiffUtil

class DropItemDiffCallback(
    private val oldItems: List<DropListItem>,
    private val newItems: List<DropListItem>
) : DiffUtil.Callback() {

    companion object {
        /**
         * A plain Object serves as an identity sentinel: only this one instance matches when the
         * adapter checks the payload list with contains.
         */
        private val PAYLOAD_KEY = Object()

        @JvmStatic
        fun getPayloadKey() = PAYLOAD_KEY
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].isSameItem(newItems[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].isSameContent(newItems[newItemPosition])
    }

    /**
     * Only DiffUtil calls this, and only for pairs it has already judged the same item with
     * different contents.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldDropListItem = oldItems[oldItemPosition]
        val newDropListItem = newItems[newItemPosition]

        if (oldDropListItem is DropItem && newDropListItem is DropItem) {
            if (!oldDropListItem.drop.watched && newDropListItem.drop.watched) {
                return getPayloadKey()
            }
        }

        // Any other change returns null, so the adapter's payload bind sees no key and does a
        // plain full rebind.
        return null
    }
}
