/*
 * Joins several RecyclerView adapters into one list. A global position is mapped to an adapter and
 * a local position by walking the adapters' live item counts in order. Each child view type is
 * remapped to a new composite view type, so types from different adapters cannot collide.
 * getItemViewType must run before onCreateViewHolder for a type, because it is what registers the
 * type in entriesByViewType. The reported item count changes only when recalculateOffsets runs.
 */
package com.quatador.doubleplay.stream

import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class CompositeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class NullAdapterViewHolder(private val group: ViewGroup, view: View): RecyclerView.ViewHolder(view)

    /**
     * Bookkeeping for one child adapter: viewTypes maps a composite view type to the child's own
     * view type, and it must be initialized before getItemViewType touches the entry.
     */
    class AdapterEntry {
        lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        lateinit var viewTypes: SparseIntArray
        var offset = 0
    }

    private var itemCount: Int = 0

    lateinit var adapters: List<CompositeAdapter.AdapterEntry>

    private var nextViewType: Int = 0
    private var entriesByViewType: SparseArray<CompositeAdapter.AdapterEntry> = SparseArray()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val entry = entriesByViewType[viewType]
        // A type with no entry, including -1 from an unresolved position, gets a placeholder
        // holder with an empty view instead of failing.
        if (entry == null) {
            YCrashManager.logHandledException(Exception("Null Adapter of " + "type " + viewType))
            return NullAdapterViewHolder(parent, View(parent.context))
        }

        val adapterViewType = entry.viewTypes[viewType]

        // let the owning adapter create the view holder for its own view type
        return entry.adapter.onCreateViewHolder(parent, adapterViewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (index, localPosition) = resolvePosition(position)
        if (index == -1 || localPosition == -1) {
            return
        }
        val entry = adapters[index]
        entry.adapter.onBindViewHolder(holder, localPosition)
    }

    override fun getItemId(position: Int): Long {
        val (index, localPosition) = resolvePosition(position)
        if (index == -1 || localPosition == -1) {
            return super.getItemId(position)
        }
        val entry = adapters[index]
        if (localPosition < entry.adapter.itemCount) {
            return entry.adapter.getItemId(localPosition)
        }
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        val (index, localPosition) = resolvePosition(position)
        if (index == -1 || localPosition == -1) {
            return -1
        }
        val entry = adapters[index]

        val adapterViewType = entry.adapter.getItemViewType(localPosition)
        // see if we processed this view type before
        val alternateIndex = entry.viewTypes.indexOfValue(adapterViewType)
        // Reuse keeps one composite type per child type. For example, a child type 7 first
        // registered as composite 3 keeps returning 3.
        if (alternateIndex >= 0) {
            return entry.viewTypes.keyAt(alternateIndex)
        }

        // Composite types are handed out from 0 upward across all children, so no two children
        // share one.
        val viewType = this.nextViewType++
        entry.viewTypes.put(viewType, adapterViewType)
        entriesByViewType.put(viewType, entry)
        return viewType
    }

    override fun getItemCount(): Int {
        return itemCount
    }

    /**
     * Example: with child counts 2 and 3, position 3 skips the first range 0..1 and lands in index
     * 1 at local position 1. A position past the last range yields [-1, -1].
     */
    private fun resolvePosition(position: Int): IntArray {
        var offset = 0
        val entriesCount = adapters.size
        for (index in 0 until entriesCount) {
            val next = offset + adapters[index].adapter.itemCount
            if (offset <= position && next > position) {
                return intArrayOf(index, position - offset)
            }
            offset = next
        }
        YCrashManager.logHandledException(Exception(
                "Cannot find " + "position " + position + ", adapters : " + adapters.size
                        + " total items: " + itemCount))
        return intArrayOf(-1, -1)
    }

    /**
     * Must be called after the adapters list or any child's count changes, because getItemCount
     * reports only this cached total.
     */
    fun recalculateOffsets() {
        var totalCount = 0
        for (current in adapters) {
            current.offset = totalCount
            totalCount += current.adapter.itemCount
        }
        itemCount = totalCount
        notifyDataSetChanged()
    }

}
