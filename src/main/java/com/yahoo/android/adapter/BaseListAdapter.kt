package com.yahoo.android.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Mutations take the lock and call notifyDataSetChanged() only after releasing it. Reads such as
 * get, indexOf and getItemCount do not take the lock.
 */
internal abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private val lock = Any()
    protected var items: MutableList<T> = mutableListOf()
    // Whether list changes call notifyDataSetChanged()
    private var notifyOnChange: Boolean = false

    override fun getItemCount(): Int = items.size
    /**
     * Adds the specified object at the end of the list.
     *
     * @param item The object to add at the end of the list.
     */
    fun add(item: T) {
        synchronized(lock) {
            items.add(item)
        }
        if (notifyOnChange) notifyDataSetChanged()
    }

    /**
     * Adds the specified objects at the end of the list.
     *
     * @param items The objects to add at the end of the list.
     */
    fun addAll(items: Collection<T>) {
        synchronized(lock) {
            this.items.addAll(items)
        }
        if (notifyOnChange) notifyDataSetChanged()
    }

    /**
     * Inserts the specified object at the specified index in the list.
     *
     * @param item The object to insert into the list.
     * @param index The index at which the object must be inserted.
     */
    fun insert(item: T, index: Int) {
        // An index past the end is ignored silently, while an index equal to size appends.
        synchronized(lock) {
            if (index > items.size) return
            items.add(index, item)
        }
        if (notifyOnChange) notifyDataSetChanged()
    }

    /**
     * Removes the specified object from the list.
     *
     * @param item The object to remove.
     */
    fun remove(item: T) {
        synchronized(lock) {
            // Only the first element equal to item is removed. An absent item leaves the list
            // unchanged.
            items.remove(item)
        }
        if (notifyOnChange) notifyDataSetChanged()
    }

    /**
     * Remove all elements from the list.
     */
    fun clear() {
        synchronized(lock) {
            items.clear()
        }
        if (notifyOnChange) notifyDataSetChanged()
    }

    /**
     * Returns the element at the specified position from the list.
     */
    operator fun get(index: Int): T = items[index]

    /**
     * Get the index in the list of the specified item found in adapter.
     *
     * @param item The item to get the position of.
     * @return The index of the specified item found in adapter.
     */
    fun indexOf(item: T?): Int {
        // A null item gives -1, the same result as an item that is not in the list.
        if (item == null) return -1
        return items.indexOf(item)
    }

    fun contains(item: T) = items.contains(item)
}
