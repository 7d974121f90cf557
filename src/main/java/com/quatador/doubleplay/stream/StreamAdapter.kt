/*
 * Feeds a RecyclerView from a mutable list of Identifiable stream items. View type lookup, holder
 * creation and binding go to a StreamViewDelegateManager chosen by each item's type. Per-view-type
 * CardFlags come from the policy map passed in. updateItems replaces or appends items: below API
 * level 24 it does a full refresh, and otherwise it runs a DiffUtil diff by object identity.
 * toggleLoadingItem adds or removes a trailing progress-bar item.
 */
package com.quatador.doubleplay.stream

import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.fragment.delegate.StreamViewDelegateManager
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.util.ProgressBarStreamItem

class StreamAdapter(
        var streamItemsList: MutableList<Identifiable>,
        val viewDelegateManager: StreamViewDelegateManager,
        private val cardRenderPolicyMap: Map<Int, CardFlags>,
        val streamType: String,
        val extras: HashMap<String, Any>?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = javaClass.name
    }

    class NullStreamViewHolder(private val group: ViewGroup, view: View): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                -1 -> {
                    val nullViewHolder = NullStreamViewHolder(parent, View(parent.context))
                    Log.w(TAG, "+++ IGNORE_ITEM_VIEW_TYPE, new holder: $nullViewHolder")
                    nullViewHolder
                }
                else -> viewDelegateManager.createViewHolder(parent, viewType)
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = streamItemsList[position]
        // Items whose type has no delegate are left unbound.
        val delegate = viewDelegateManager.findDelegate(item.type)
        if (delegate != null) {
            // The render policy is looked up by the delegate's view type and is null when the map
            // has no entry for it.
            delegate.onBindViewHolder(holder, item, position, cardRenderPolicyMap[delegate.itemViewType], viewDelegateManager.clickTracker)
        }
    }

    override fun getItemId(position: Int) =
        run item@{
            val item = streamItemsList[position]
            // ad items use their position as id
            if (item.type == "smAd" || item.type == "streamAd") {
                return@item position.toLong()
            } else {
                return@item item.id.hashCode().toLong()
            }
        }

    override fun getItemCount() = streamItemsList.size

    override fun getItemViewType(position: Int): Int {
        val item = streamItemsList[position]
        return viewDelegateManager.getViewType(item)
    }

    fun updateItems(streamItemsList: MutableList<Identifiable>, append: Boolean) {
        if (Build.VERSION.SDK_INT < 24) {
            if (append) {
                this.streamItemsList.addAll(streamItemsList)
                notifyDataSetChanged()
            } else {
                this.streamItemsList = streamItemsList
                notifyDataSetChanged()
            }
        } else {
            // newItems is built as a new list, so the current contents stay untouched until the
            // diff is done.
            val newItems = if (append) this.streamItemsList + streamItemsList else streamItemsList
            // The old list is copied with toList because the append branch below mutates this same
            // list object. Diffing against the live list would compare the new items with
            // themselves.
            val result = DiffUtil.calculateDiff(StreamDiffCallback(newItems, this.streamItemsList.toList()))
            if (append) {
                this.streamItemsList.addAll(streamItemsList)
            } else {
                this.streamItemsList = streamItemsList
            }

            // Dispatching after the list is swapped means any rebinding reads the new contents.
            result.dispatchUpdatesTo(this)
        }
    }

    /**
     * Returns true only when it changed the list, and it never notifies the adapter. With loading
     * == true on a non-empty list, a trailing ProgressBarStreamItem is removed. In every other
     * case one is appended, unless the list is empty or already ends with one.
     */
    fun toggleLoadingItem(loading: Boolean?) = run isLoadingToggled@{
        // Locking on the adapter serializes callers of this method only; the other methods here do
        // not take the lock.
        synchronized(this@StreamAdapter) {
            // Get the last item of the current list.
            val lastItem: Identifiable? = if (streamItemsList.isNotEmpty()) {
                streamItemsList[streamItemsList.size - 1]
            } else {
                null // empty list
            }
            // Remove the trailing progress bar, if there is one.
            if (loading == true && streamItemsList.isNotEmpty()) {
                if (lastItem is ProgressBarStreamItem) {
                    streamItemsList.removeAt(streamItemsList.size - 1)
                } else {
                    // A loading request on a list that does not end with a progress bar changes
                    // nothing.
                    return@isLoadingToggled false
                }
            }
            // Append a progress bar if and only if the list isn't empty and doesn't
            // already end with one.
            else if (lastItem != null && lastItem !is ProgressBarStreamItem) {
                streamItemsList.add(ProgressBarStreamItem())
            } else {
                return@isLoadingToggled false // toggling already applied, do nothing.
            }

            return@isLoadingToggled true // toggling applied
        }
    }

    /**
     * Utility class helps with calculating the before and after changes of the current and new
     * stream items.
     */
    class StreamDiffCallback(private val newItems: List<Identifiable>?, private val oldItems: List<Identifiable>?) : DiffUtil.Callback() {

        /**
         * A null list counts as empty.
         */
        override fun getOldListSize(): Int =
                oldItems?.size ?: 0

        override fun getNewListSize(): Int =
                newItems?.size ?: 0

        /**
         * Both checks compare references. An item replaced by an equal but different object counts
         * as removed and inserted, and the same object is never reported as changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldItems?.get(oldItemPosition) === newItems?.get(newItemPosition)

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldItems?.get(oldItemPosition) === newItems?.get(newItemPosition)

    }
}
