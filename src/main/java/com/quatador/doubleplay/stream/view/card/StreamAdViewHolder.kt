/*
 * Binds one native stream ad to a StreamAdView, whose cast throws for any other view. bind draws
 * the ad again only when its id differs from the one bound last, but reports an impression for the
 * position on every bind. An item that is not a StreamAdItem wrapping a SingleNativeAd with a
 * native ad leaves the view unchanged.
 */
package com.quatador.doubleplay.stream.view.card

import android.text.TextUtils
import android.view.View
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.doubleplay.ads.model.SingleNativeAd
import com.quatador.doubleplay.ads.model.StreamAdItem
import com.quatador.doubleplay.ads.view.StreamAdView
import com.quatador.doubleplay.card.CardFlags
import com.quatador.doubleplay.fragment.delegate.StreamClickTracker
import com.quatador.doubleplay.muxer.interfaces.Identifiable

class StreamAdViewHolder(itemView: View) : StreamViewHolder(itemView) {

    private val adView: StreamAdView = itemView as StreamAdView
    private var adUnit: YahooNativeAdUnit? = null

    init {
        adView.initViews()
    }

    override fun bind(streamItem: Identifiable, position: Int, flags: CardFlags?,
                      delegate: StreamClickTracker?) {
        val nativeAd = (streamItem as? StreamAdItem)?.adItem?.let {
            (it as? SingleNativeAd)?.nativeAd
        }
        nativeAd?.let {
            // Rebinding the same ad id skips the redraw but still counts the impression below.
            if (adUnit == null || !TextUtils.equals(adUnit?.id, nativeAd.id)) {
                this.adUnit = nativeAd
                adView.bindAd(nativeAd, position)
            }
            it.notifyShown(AdParams.buildStreamImpression(position), adView)
        }
    }
}
