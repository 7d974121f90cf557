/*
 * Backs the season chooser's single-choice radio list. Selection is kept in two places: each
 * item's selected flag, which onBindViewHolder reads, and selectedItem, which the dialog reads.
 * The click listener updates both and rebinds only the old and new rows.
 */
package com.quatador.flamingo.show.seasonchooser

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.show.R

/**
 * Adapter, which handles, represents and holds the season list data for chooser dialog
 *
 */
internal class SeasonChooserAdapter(private val items: List<SeasonChooserItem>, var selectedItem: SeasonChooserItem) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One listener per view holder; it reads the holder's position at click time, so it stays
     * correct after rows are recycled. It expects selectedItem to be one of items.
     */
    private class SeasonItemClickListener(private val holder: SeasonChooserViewHolder, private val adapter: SeasonChooserAdapter): View.OnClickListener {
        override fun onClick(v: View?) {
            val newSelected = holder.adapterPosition
            // There is no position while the row is being removed or a layout is pending, so the
            // click is dropped.
            if (newSelected == RecyclerView.NO_POSITION) {
                return
            }
            val adapter = this@SeasonItemClickListener.adapter
            val prevSelectedPosition = adapter.items.indexOf(adapter.selectedItem)
            if (prevSelectedPosition == newSelected) {
                return
            }
            // Example: rows S3, S2, S1 with S2 selected at position 1. Tapping row 2 clears row 1,
            // marks row 2 and sets selectedItem to S1, then both rows rebind.
            adapter.items[prevSelectedPosition].selected = false
            adapter.notifyItemChanged(prevSelectedPosition)
            adapter.items[newSelected].selected = true
            adapter.selectedItem = adapter.items[newSelected]
            adapter.notifyItemChanged(newSelected)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SeasonChooserViewHolder
        when (holder.itemViewType) {
            R.layout.season_chooser_list_item -> {
                val seasonChooserItem = items[position]
                viewHolder.radioButton.text = seasonChooserItem.season.title
                viewHolder.radioButton.isChecked = seasonChooserItem.selected
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            R.layout.season_chooser_list_item -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.season_chooser_list_item, parent, false)
                return SeasonChooserViewHolder(view).apply {
                    val clickable = itemView
                    clickable.setOnClickListener(SeasonItemClickListener(this, this@SeasonChooserAdapter))
                }
            }
            else -> throw IllegalArgumentException("Unknown item view type: $viewType")
        }
    }

    /**
     * Every row uses the layout id as its view type, so onCreateViewHolder always matches its
     * single layout branch.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.season_chooser_list_item
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
