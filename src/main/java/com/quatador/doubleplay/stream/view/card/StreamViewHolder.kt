/*
 * Base holder for stream cards that exposes the item view's context. bind and recycle do nothing
 * by default, so a subclass overrides only the step it needs.
 */
package com.quatador.doubleplay.stream.view.card

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.Identifiable

abstract class StreamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val context: Context = itemView.context

    open fun bind(streamItem: Identifiable, position: Int, flags: CardFlags?, delegate: StreamClickTracker?){}

    open fun recycle() {}
}
