/*
 * Inflates the show row layout and looks up its image and title views once, so binding code can
 * set them directly. create inflates without attaching to the parent.
 */
package com.quatador.flamingo.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ShowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.show_image)
    val titleView: TextView = itemView.findViewById(R.id.show_title)

    companion object {
        fun create(parent: ViewGroup): ShowViewHolder {
            return ShowViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.home_show_list_item, parent, false)
            )
        }
    }
}
