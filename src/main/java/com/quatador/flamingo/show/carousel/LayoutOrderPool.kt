package com.quatador.flamingo.show.carousel

import java.lang.ref.WeakReference

/**
 * Holds the layout orders of the currently visible items.<br></br>
 *
 * [LayoutOrder] object are stored in this class and returned to the
 * [CarouselLayoutManager] to be laid out in the correct position on screen.<br></br><br></br>
 *
 * Items are reused as much as possible.
 */
internal class LayoutOrderPool {
    /*
     * This list will hold all the items that may be reused
     */
    private val reusedItems: MutableList<WeakReference<LayoutOrder>> = mutableListOf()
    /**
     * After resize every slot is non-null and its size equals the visible item count.
     */
    var items: Array<LayoutOrder?> = arrayOfNulls(0)
    /**
     * Horizontal scroll in pixels, kept within 0..maxScroll by scrollHorizontallyBy.
     */
    var scrollOffset: Int = 0

    /**
     * Resize the current orders. Avoided creating new arrays as
     * much as possible as those will be iterated
     */
    fun resize(newSize: Int) {
        // Arrays are replaced only when the size changes; otherwise the existing orders are
        // updated in place.
        val temp = items

        //Recycle if needed
        if (temp.size != newSize) {

            //Recycle the old pool
            recycleItems(temp)

            //Setup the new array
            items = arrayOfNulls(newSize)

            //Fill it
            fillItems()
        }
    }

    private fun recycleItems(temp: Array<LayoutOrder?>) {
        // Weak references let orders that are never reused be garbage collected.
        temp.filterNotNull()
            .forEach { reusedItems.add(WeakReference(it)) }
    }

    /**
     * Update the data of an item in the pool
     */
    fun updateItem(position: Int, adapterPosition: Int, offsetFromTheCenter: Float) {
        // position must be below the size last passed to resize.
        items[position]?.apply {
            this.adapterPosition = adapterPosition
            this.offsetFromTheCenter = offsetFromTheCenter
        }
    }

    /**
     * Fill up the array with either a new or recycled [LayoutOrder]
     */
    private fun fillItems() {
        items.indices.forEach { items[it] = obtainItem() }
    }

    /**
     * Obtain a recycler item or create a new one
     */
    private fun obtainItem(): LayoutOrder {
        val iterator = reusedItems.iterator()
        while (iterator.hasNext()) {
            // Entries whose referent was collected are removed and skipped.
            val item = iterator.next().get()
            iterator.remove()
            if (item != null) {
                return item
            }
        }
        return LayoutOrder()
    }
}
