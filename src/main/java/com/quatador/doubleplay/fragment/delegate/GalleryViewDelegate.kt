/*
 * Creates and binds gallery card rows: onCreateViewHolder inflates layoutId into a
 * GalleryItemViewHolder that carries the current click handler, and onBindViewHolder hands each
 * item to a StreamViewHolder. The delegate manager routes items and view types here using the
 * dataType and itemViewType pair.
 */
package com.quatador.doubleplay.fragment.delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.stream.view.card.GalleryItemViewHolder
import com.quatador.doubleplay.stream.view.card.StreamViewHolder
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.ui.common.extensions.inflate

open class GalleryViewDelegate(override var clickHandler: BundleCallback?) : CardViewDelegate {

    /**
     * Changing this before onCreateViewHolder runs inflates a different layout, and subclasses
     * inherit it.
     */
    internal var layoutId = AppResources.LayoutResources.dp_content_gallery_card

    override val dataType: String
        get() = "slideshow"

    override val itemViewType: Int
        get() = 2

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GalleryItemViewHolder(parent.inflate(layoutId, false), clickHandler)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Identifiable, position: Int, flags: CardFlags?, clickTracker: StreamClickTracker?) {
        if (holder !is StreamViewHolder) {
            return
        }

        holder.bind(item, position, flags, clickTracker)
    }

    /**
     * Holders that were already built keep the handler they were given.
     */
    override fun dispose() {
        clickHandler = null
    }
}
