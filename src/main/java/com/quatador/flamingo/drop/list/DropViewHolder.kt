/*
 * Holds the views of one drop list row, looked up once when the holder is built so binding can
 * reuse them.
 */
package com.quatador.flamingo.drop.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DropViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The fields are non-null, so an id missing from the row layout fails construction.
     */
    val dropView: DropView = itemView.findViewById(R.id.drop_view)
    val watchedCheckMark: ImageView = itemView.findViewById(R.id.watched_check_mark)
    val dropTitle: TextView = itemView.findViewById(R.id.drop_title)

    companion object
}
