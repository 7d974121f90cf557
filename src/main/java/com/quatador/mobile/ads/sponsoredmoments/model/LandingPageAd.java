/*
 * Extends BaseAd with a landing page URL, either read from the ad unit or supplied by the caller.
 */
package com.quatador.mobile.ads.sponsoredmoments.model;

import com.flurry.android.internal.YahooNativeAdUnit;

public class LandingPageAd extends BaseAd {
    private static final String TAG = "b";
    public String landingPageUrl;

    public LandingPageAd(YahooNativeAdUnit yahooNativeAdUnit) {
        super(yahooNativeAdUnit);
        this.landingPageUrl = this.adUnit.getLandingPageUrl();
    }

    /**
     * Uses the caller's URL and marks the ad tracked at creation, so isTracked is true from the
     * start.
     */
    public LandingPageAd(YahooNativeAdUnit yahooNativeAdUnit, String landingPageUrl) {
        super(yahooNativeAdUnit);
        this.adUnit = yahooNativeAdUnit;
        this.landingPageUrl = landingPageUrl;
        this.tracked = true;
    }
}
