/*
 * Provides the "streamAd" card with view type 3. onCreateViewHolder inflates a StreamAdView into a
 * StreamAdViewHolder. onBindViewHolder forwards the item, position, flags and tracker to that
 * holder's bind and does nothing for any other holder type.
 */
package com.quatador.doubleplay.fragment.delegate

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.ads.view.StreamAdView
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.stream.view.card.StreamAdViewHolder
import com.quatador.doubleplay.ui.common.callback.BundleCallback

open class StreamAdDelegate(
        override var clickHandler: BundleCallback?
) : CardViewDelegate {

    override val itemViewType = 3
    override val dataType = "streamAd"
    private var cardLayoutId = AppResources.LayoutResources.dp_stream_ad_card

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied
        // here.
        val newStreamAdView = View.inflate(parent.context, cardLayoutId, null) as StreamAdView
        return StreamAdViewHolder(newStreamAdView)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Identifiable,
        position: Int,
        flags: CardFlags?,
        adapterHelper: StreamClickTracker?
    ) {
        (holder as? StreamAdViewHolder)?.bind(item, position, flags, adapterHelper)
    }

    /**
     * Clearing the handler is the only cleanup; nothing stops the delegate from creating and
     * binding holders afterwards.
     */
    override fun dispose() {
        clickHandler = null
    }
}
