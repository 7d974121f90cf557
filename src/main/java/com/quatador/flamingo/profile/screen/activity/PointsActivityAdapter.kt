/*
 * Backs a RecyclerView of points activity rows and section headers, with an optional loading row
 * after the last item. Callers fill the public items list and toggle setLoading. The item count
 * then has one extra slot, and getItemViewType maps that slot to the loading layout. Layout
 * resource ids serve as view types, and the create and bind steps switch on them.
 */
package com.quatador.flamingo.profile.screen.activity

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.profile.screen.R

class PointsActivityAdapter 
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var loadingVisible = false
    val items: ArrayList<PointsActivityListItem2> = arrayListOf()

    fun setLoading(visibility: Boolean) {
        // Returns early when the flag already matches, so no duplicate insert or remove notice is
        // sent.
        if (loadingVisible == visibility) {
            return
        }
        if (visibility) {
            loadingVisible = true
            // The flag is set first so that loadingIndex sees the extra row; with 5 items it
            // yields 5.
            notifyItemInserted(loadingIndex)
        } else {
            // The index is captured before the flag is cleared, because loadingIndex returns -1
            // once loadingVisible is false.
            val loadingIndex = loadingIndex
            loadingVisible = false
            notifyItemRemoved(loadingIndex)
        }
    }

    // The loading indicator occupies the extra last row
    private val loadingIndex: Int
        get() = if (loadingVisible) itemCount - 1 else -1

    override fun getItemCount(): Int = items.size + if (loadingVisible) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // Any position past the real items, or an empty items list, is treated as the loading row.
        return if (position >= items.size || items.size <= 0) {
            R.layout.points_activity_list_loading
        } else items[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == R.layout.points_activity_list_item) {
            UserActivityViewHolder.from(parent)
        } else if (viewType == R.layout.points_activity_header_list_item) {
            TitleViewHolder.from(parent)
        } else if (viewType == R.layout.points_activity_list_loading) {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            // The loading row has nothing to bind, so an anonymous holder is enough.
            return object : RecyclerView.ViewHolder(view) {}
        } else {
            throw IllegalArgumentException("Unknown item view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == R.layout.points_activity_list_item) {
            // The cast relies on the item at this position having reported the list item layout as
            // its viewType.
            val item = getItem(position) as PointsActivityListItem
            val userActivityViewHolder = holder as UserActivityViewHolder
            userActivityViewHolder.nameView.text = item.title
            userActivityViewHolder.pointsView.text = item.points
            userActivityViewHolder.iconView.setActivityType(item.type)
        } else if (viewType == R.layout.points_activity_header_list_item) {
            val item = getItem(position) as PointsActivityHeaderListItem
            val titleViewHolder = holder as TitleViewHolder
            titleViewHolder.titleView.text = item.title
        }
    }

    private fun getItem(position: Int): PointsActivityListItem2? {
        // Returns null for positions outside the items list.
        return if (position in 0 until items.size) items[position] else null
    }
}
