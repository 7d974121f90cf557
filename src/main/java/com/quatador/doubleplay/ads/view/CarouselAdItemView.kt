/*
 * Carousel card ad view with display type 1, using the shared carousel margin dimension for both
 * sides, read on each access. bindAdWithAspectRatio stores a target ratio before binding, and
 * updateAspectRatio then keeps any positive ratio instead of deriving one from the ad unit.
 */
package com.quatador.doubleplay.ads.view

import android.content.Context
import android.util.AttributeSet
import com.flurry.android.internal.YahooNativeAdUnit
import com.quatador.doubleplay.AppResources

class CarouselAdItemView : BaseAdView {
    override val rootViewMarginLeft: Int get() = context.resources.getDimension(AppResources.Dimens.carousel_ad_card_margin_left_right).toInt()

    override val rootViewMarginRight: Int get() = context.resources.getDimension(AppResources.Dimens.carousel_ad_card_margin_left_right).toInt()


    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        displayType = 1
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        displayType = 1
    }

    fun bindAdWithAspectRatio(yahooNativeAdUnit: YahooNativeAdUnit, section: Int, aspectRatio: Float) {
        this.aspectRatio = aspectRatio
        bindAd(yahooNativeAdUnit, section)
    }

    /**
     * A zero or negative ratio means none was set, so the base class computes it from the ad unit.
     */
    override fun updateAspectRatio(yahooNativeAdUnit: YahooNativeAdUnit) {
        //if no target aspect ratio set then call super
        if (aspectRatio > 0) {
            return
        }
        super.updateAspectRatio(yahooNativeAdUnit)
    }

}
