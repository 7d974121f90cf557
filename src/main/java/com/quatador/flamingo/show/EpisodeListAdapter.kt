/*
 * Shows episode rows in a RecyclerView, diffing submitted lists by episode id and reporting row
 * clicks through an optional handler. Each new holder gets a click listener that looks up its
 * current item at click time, and binding fills the thumbnail, playing label, title and duration
 * from that item.
 */
package com.quatador.flamingo.show

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class EpisodeListAdapter : ListAdapter<EpisodeListItem, EpisodeViewHolder>(EpisodeItemDiffCallback()) {

    /**
     * While null, row clicks are ignored; it is read on each click, so it can be set or replaced
     * at any time.
     */
    var eventHandler: EventHandler? = null

    override fun getItemViewType(position: Int) = R.layout.show_screen_episode_list_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        // There is only one view type, so the else branch is reached only if getItemViewType
        // returns something new without a matching case here.
        val created = when (viewType) {
            R.layout.show_screen_episode_list_item -> {
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.show_screen_episode_list_item, parent, false)
                    .let { EpisodeViewHolder(it) }
            }
            else -> {
                throw IllegalArgumentException("Unknown item view type: $viewType")
            }
        }
        created.itemView.setOnClickListener {
            // The position is read at click time so that rows moved by later list updates report
            // their current item; NO_POSITION means the holder is not bound to a row.
            val index = created.adapterPosition

            if (index != RecyclerView.NO_POSITION) {
                val item = getItem(index)
                eventHandler?.onEpisodeClick?.invoke(item)
            }
        }
        return created
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) = when (holder.itemViewType) {
        R.layout.show_screen_episode_list_item -> {
            val item = getItem(position)
            holder.also {
                val thumbnail = item.episode.thumbnail
                it.thumbnail.loadImageWithPlaceholder(thumbnail?.getUrl(), R.drawable.placeholder)
                it.nowPlayingLabel.apply {
                    visibility = if (item.isPlayingNow) View.VISIBLE else View.GONE
                }
                it.titleView.text = item.episode.title
                it.durationView.text = EpisodeViewHolder.formatDuration(item.episode)
            }
            Unit
        }
        else -> Unit
    }

    /**
     * Returns null for positions outside 0 until itemCount, for example -1 or itemCount itself.
     */
    fun getEpisodeItem(position: Int): EpisodeListItem? = when (position) {
        in 0 until itemCount -> getItem(position)
        else -> null
    }

    data class EventHandler(val onEpisodeClick: (EpisodeListItem) -> Unit)

    /**
     * Rows with the same episode id count as one item, and a change in any field, including
     * isPlayingNow, rebinds that row.
     */
    private class EpisodeItemDiffCallback : DiffUtil.ItemCallback<EpisodeListItem>() {
        override fun areItemsTheSame(oldItem: EpisodeListItem, newItem: EpisodeListItem) =
            oldItem.episode.id == newItem.episode.id

        override fun areContentsTheSame(oldItem: EpisodeListItem, newItem: EpisodeListItem) =
            oldItem == newItem
    }
}
