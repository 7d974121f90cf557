/*
 * Holds an inflated show placeholder row with no bound views. The private constructor makes create
 * the only way to build one, and create inflates without attaching to the parent.
 */
package com.quatador.flamingo.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): PlaceholderViewHolder {
            return PlaceholderViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.home_show_placeholder_list_item, parent, false)
            )
        }
    }
}
