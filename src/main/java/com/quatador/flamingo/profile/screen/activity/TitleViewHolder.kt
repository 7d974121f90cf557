/*
 * View holder for the header rows of the points activity list. It inflates the header layout and
 * keeps a reference to the title text view.
 */
package com.quatador.flamingo.profile.screen.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quatador.flamingo.profile.screen.R

/**
 * The private constructor makes from() the only way to build one, so the view always comes from
 * the header layout that holds the title id.
 */
class TitleViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = itemView.findViewById(R.id.user_activity_list_item_title)

    companion object {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself. The
        // parent is still passed so that the layout params are resolved.
        fun from(parent: ViewGroup): TitleViewHolder = TitleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.points_activity_header_list_item, parent, false))
    }
}
