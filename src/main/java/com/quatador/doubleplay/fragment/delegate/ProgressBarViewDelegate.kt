/*
 * Supplies the loading-indicator row: the constructor flag picks one of two layouts,
 * onCreateViewHolder inflates it into a ContentCardViewHolder with no click handler, and dispose
 * recycles the last holder created.
 */
package com.quatador.doubleplay.fragment.delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.stream.view.card.ContentCardViewHolder
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.ui.common.extensions.inflate

class ProgressBarViewDelegate(isProgressBarCard: Boolean) : CardViewDelegate {
    var layoutId: Int =
        if (isProgressBarCard) AppResources.LayoutResources.dp_progress_bar_card
        else AppResources.LayoutResources.dp_horizontal_progress_bar_card
    /**
     * Only the most recently created holder is kept, so dispose recycles just that one.
     */
    private var progressBarHolder: ContentCardViewHolder? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // show progress bar
        val columnView = parent.inflate(layoutId, false)
        progressBarHolder = ContentCardViewHolder(columnView, null)
        return progressBarHolder!!
    }

    /**
     * Items are bound without image dimensions, and any other holder type is ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Identifiable, position: Int, flags: CardFlags?, clickTracker: StreamClickTracker?) {
        if (holder !is ContentCardViewHolder) {
            return
        }

        holder.bind(item, position, flags, clickTracker)
    }

    override fun dispose() {
        progressBarHolder?.recycle()
        progressBarHolder = null
    }

    /**
     * The getter always returns null and the setter discards its value, so a handler that a
     * manager assigns is never kept.
     */
    override var clickHandler: BundleCallback?
        get() = null
        set(value) {}

    override val dataType: String
        get() = "PROGRESS_BAR"

    override val itemViewType: Int
        get() = 12
}
