/*
 * Wraps an ad unit as a video ad, caching the unit's video section when it is constructed.
 */
package com.quatador.mobile.ads.sponsoredmoments.model;

import com.flurry.android.internal.YahooNativeAdUnit;

public final class VideoAd extends BaseAd {

  public YahooNativeAdUnit.VideoSection videoSection;

  public VideoAd(YahooNativeAdUnit unit) {
    super(unit);
    videoSection = this.adUnit.getVideoSection();
  }
}
