// Stand-in for the Flurry ad SDK's FeedbackEvent (not to be taken from a registry): the user's feedback on an ad.
package com.flurry.android.internal;

public class FeedbackEvent {
    public final String type;
    public final String adDomain;
    public final String tag;
    public final String text;
    public final YahooNativeAdUnit adUnit;

    public FeedbackEvent(String type, String adDomain, String tag, String text, YahooNativeAdUnit adUnit) {
        this.type = type;
        this.adDomain = adDomain;
        this.tag = tag;
        this.text = text;
        this.adUnit = adUnit;
    }
}
