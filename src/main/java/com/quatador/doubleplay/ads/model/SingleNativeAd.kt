/*
 * Wraps one native ad unit, labeled "videoAd" when mediaType is 1, else "streamAd"; missing ids
 * become empty.
 */
package com.quatador.doubleplay.ads.model

import com.flurry.android.internal.YahooNativeAdUnit

class SingleNativeAd(val nativeAd: YahooNativeAdUnit) : BaseAdItem() {
    init {
        itemType = if (nativeAd.mediaType == 1) "videoAd" else "streamAd"
        id = nativeAd.id ?: ""
    }
}
