/*
 * Creates and binds thumbnail summary card rows: each created holder is a SummaryCardViewHolder
 * with the current click handler, and each bind passes it the item plus the image dimensions from
 * getImageDimensions. Subclasses can override getImageDimensions to vary the dimensions per item
 * view.
 */
package com.quatador.doubleplay.fragment.delegate

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.stream.view.card.SummaryCardViewHolder
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.ui.common.extensions.inflate

open class ThumbCardViewDelegate(override var clickHandler: BundleCallback? = null)
    : CardViewDelegate {

    private var thumbCardHolder: SummaryCardViewHolder? = null
    internal var layoutId = AppResources.LayoutResources.dp_content_thumb_card_new
    /**
     * By default width and height are 0, the image is not square and the radius is 20; the same
     * instance goes to every bind, so a change to its var fields carries over to later binds.
     */
    private var imageDimensions: ImageViewDimensions = ImageViewDimensions(isSquareImage = false, roundingRadius = 20)

    override val dataType: String
        get() = "story"

    override val itemViewType: Int
        get() = 1

    open fun getImageDimensions(view: View) = imageDimensions

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // topic item view
        val columnView = parent.inflate(layoutId, false)
        thumbCardHolder = SummaryCardViewHolder(columnView, clickHandler)
        return thumbCardHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Identifiable, position: Int, flags: CardFlags?, clickTracker: StreamClickTracker?) {
        if (holder !is SummaryCardViewHolder) {
            return
        }

        (holder as? SummaryCardViewHolder)?.run {
            val dimensions = getImageDimensions(holder.itemView)
            bind(item, position, flags, clickTracker, dimensions)
        }
    }

    /**
     * Only the last holder created is recycled, and holders built after this call get a null click
     * handler.
     */
    override fun dispose() {
        thumbCardHolder?.recycle()
        thumbCardHolder = null
        clickHandler = null
    }
}
