/*
 * Labels an ad list "carouselAd", taking its id from the first unit, else empty.
 */
package com.quatador.doubleplay.ads.model

import com.flurry.android.internal.YahooNativeAdUnit

class CarouselAd(val ads: List<YahooNativeAdUnit>) : BaseAdItem() {
    init {
        itemType = "carouselAd"
        id = if (ads.isEmpty()) "" else ads[0].id ?: ""
    }
}
