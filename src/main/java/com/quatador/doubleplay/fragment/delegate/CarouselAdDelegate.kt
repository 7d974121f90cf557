/*
 * Renders one page of an ad carousel. onCreateViewHolder inflates a CarouselAdItemView and wraps
 * it in a CarouselAdViewHolder. onBindViewHolder takes the ad at the bound position from the
 * item's CarouselAd list and hands it to the view together with the current aspectRatio. When no
 * ad can be found, the row is collapsed to zero height instead of being bound.
 */
package com.quatador.doubleplay.fragment.delegate

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quatador.doubleplay.AppResources
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.card.CardViewDelegate
import com.quatador.doubleplay.ads.model.CarouselAd
import com.quatador.doubleplay.ads.model.StreamAdItem
import com.quatador.doubleplay.ads.view.CarouselAdItemView
import com.quatador.doubleplay.muxer.interfaces.Identifiable
import com.quatador.doubleplay.stream.view.card.CarouselAdViewHolder
import com.quatador.doubleplay.ui.common.callback.BundleCallback

class CarouselAdDelegate(
    override var clickHandler: BundleCallback?
) : CardViewDelegate {

    override val itemViewType = 6
    override val dataType = "carouselAdItem"
    private var cardLayoutId = AppResources.LayoutResources.dp_carousel_ad_card
    /**
     * Passed unchanged to every bind and stays 0 until a caller sets it; because it is read at
     * bind time, a change only affects later binds.
     */
    var aspectRatio = 0f

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val carouselAdItemView = View.inflate(parent.context, cardLayoutId, null) as CarouselAdItemView
        return CarouselAdViewHolder(carouselAdItemView)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Identifiable,
        position: Int,
        flags: CardFlags?,
        adapterHelper: StreamClickTracker?
    ) {
        // Holders of any other type are left untouched.
        val carouselAdViewHolder = holder as? CarouselAdViewHolder ?: return

        val dimenRatio = aspectRatio
        val adItem = (item as? StreamAdItem)?.adItem
        // The position indexes straight into the ads list, so page 2 binds ads[2]; a
        // non-StreamAdItem item, a non-CarouselAd ad or a null list all give null here.
        val carouselUnit = (adItem as? CarouselAd)?.ads?.get(position)

        if (carouselUnit == null) {
            val layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0
            )

            carouselAdViewHolder.itemView.layoutParams = layoutParams

            return
        }

        carouselAdViewHolder.carouselAdItemView.bindAdWithAspectRatio(carouselUnit, position, dimenRatio);
    }

    override fun dispose() {
        clickHandler = null
    }
}
