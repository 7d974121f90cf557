/*
 * RecyclerView holder that wraps the given item view and has no binding logic of its own.
 */
package com.yahoo.canvass.stream.ui.view.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CompanionViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object
}
