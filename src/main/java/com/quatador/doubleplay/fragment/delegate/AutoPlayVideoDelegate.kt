/*
 * Builds and binds the video cards of a RecyclerView stream. onCreateViewHolder inflates
 * layoutResId into a VideoCardViewHolder that receives the click handler and the autoplay manager,
 * and onBindViewHolder passes the item, position, flags and extras to the holder.
 */
package com.quatador.doubleplay.fragment.delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.R
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.stream.view.card.StreamViewHolder
import com.quatador.doubleplay.stream.view.card.VideoCardViewHolder
import com.quatador.doubleplay.ui.common.callback.BundleCallback
import com.quatador.doubleplay.ui.common.extensions.inflate
import com.yahoo.mobile.client.android.yvideosdk.manager.StreamAutoPlayManager

open class AutoPlayVideoDelegate(override var clickHandler: BundleCallback?, var autoPlayManager: StreamAutoPlayManager?) : CardViewDelegate {

    /**
     * This is read each time a holder is created, so changing it affects only holders made
     * afterwards.
     */
    var layoutResId: Int  = R.layout.dp_content_autoplay_video_card

    override val itemViewType: Int
        get() = 7

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = VideoCardViewHolder(
            parent.inflate(layoutResId, false), clickHandler, autoPlayManager
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Identifiable, position: Int, flags: CardFlags?, extras: StreamClickTracker?) {
        (holder as? StreamViewHolder)?.bind(item, position, flags, extras)
    }

    override fun dispose() {
        // Only the delegate's reference is cleared; autoPlayManager stays set, and holders already
        // created keep the handler they were given.
        clickHandler = null
    }

    override val dataType: String
        get() = "cavideo"

    constructor() : this(null, null)
}
