/*
 * Wraps one YahooNativeAdUnit as a displayable ad. The constructor copies the id, portrait image
 * size and URL, call-to-action text, click URL and headline out of the unit, and skips any section
 * the unit returns as null. setImpression stores impression parameters that onShown and
 * notifyClicked later hand back to the unit, so it is expected to run before them. Local flags
 * record clicks, icon clicks and tracking, and a hotspot map keyed by index can be replaced. The
 * no-argument constructor leaves adUnit null, and CarouselAd builds on it while keeping its own
 * cards.
 */
package com.quatador.mobile.ads.sponsoredmoments.model;

import android.view.View;

import com.flurry.android.impl.ads.controller.AdUnitData;
import com.flurry.android.internal.AdImage;
import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams;
import com.quatador.mobile.ads.sponsoredmoments.panorama.Hotspot;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BaseAd {
    public static int defaultCount = 6;
    public static int fallbackCount = 3;
    protected AdParams adParams;
    protected YahooNativeAdUnit adUnit;
    protected int adId;
    protected String callToActionText;
    protected String clickUrl;
    protected int displayType;
    /**
     * Both constructors start with an empty map, so getHotspots returns null only if setHotspots
     * was given null.
     */
    protected HashMap<Integer, Hotspot> hotspots;
    protected String headline;
    protected boolean multiUnit;
    protected int portraitHeight;
    protected String portraitUrl;
    protected int portraitWidth;
    protected boolean tracked;
    protected boolean clicked = false;
    protected boolean iconClicked = false;

    /**
     * Fields whose source section is missing keep their defaults: adId and the portrait size stay
     * 0, and portraitUrl and callToActionText stay null.
     */
    public BaseAd(YahooNativeAdUnit yahooNativeAdUnit) {
        this.hotspots = new HashMap<>();
        this.adUnit = yahooNativeAdUnit;
        this.displayType = this.adUnit.getDisplayType();
        AdUnitData adUnitData = this.adUnit.getAdUnitData();
        if (adUnitData != null) {
            this.adId = adUnitData.getId();
        }
        AdImage portraitImage = this.adUnit.getPortraitImage();
        if (portraitImage != null) {
            this.portraitHeight = portraitImage.getHeight();
            this.portraitWidth = portraitImage.getWidth();
            URL url = portraitImage.getURL();
            if (url != null) {
                this.portraitUrl = url.toString();
            }
        }
        YahooNativeAdUnit.CallToActionSection callToActionSection = this.adUnit.getCallToActionSection();
        if (callToActionSection != null) {
            this.callToActionText = callToActionSection.getCallToActionText();
        }
        this.clickUrl = this.adUnit.getClickUrl();
        this.headline = this.adUnit.getHeadline();
    }

    public BaseAd() {
        this.hotspots = new HashMap<>();
    }

    public final boolean isMultiUnit() {
        return this.multiUnit;
    }

    /**
     * Replaces any earlier adParams with a stream impression built from the layout position and
     * the given map.
     */
    public final void setImpression(AdLayoutParams adLayoutParams, Map<String, String> map) {
        this.adParams = AdParams.buildStreamImpression(adLayoutParams.position, map);
    }

    /**
     * Passes whatever adParams holds, which is null until setImpression or a subclass sets it.
     */
    public void onShown(View view) {
        this.adUnit.notifyShown(this.adParams, view);
    }

    public final void notifyClicked() {
        this.adUnit.notifyClicked(this.adParams);
    }

    public void notifyAdIconClicked() {
        this.adUnit.notifyAdIconClicked();
    }

    /**
     * The result comes only from AdUtils.hasVideoAsset(adUnit, true).
     */
    public final boolean canShow(boolean z) {
        return AdUtils.hasVideoAsset(this.adUnit, true);
    }

    public YahooNativeAdUnit getAdUnit() {
        return this.adUnit;
    }

    public final int getAdId() {
        return this.adId;
    }

    public final int getPortraitWidth() {
        return this.portraitWidth;
    }

    public final int getPortraitHeight() {
        return this.portraitHeight;
    }

    public final String getCallToActionText() {
        return this.callToActionText;
    }

    public final String getClickUrl() {
        return this.clickUrl;
    }

    public final String getHeadline() {
        return this.headline;
    }

    public final String getPortraitUrl() {
        return this.portraitUrl;
    }

    /**
     * Sets the flag to true; no method in this class clears it again.
     */
    public final void markClicked(boolean z) {
        this.clicked = true;
    }

    public final boolean isClicked() {
        return this.clicked;
    }

    public final void markIconClicked(boolean z) {
        this.iconClicked = true;
    }

    public final boolean isIconClicked() {
        return this.iconClicked;
    }

    /**
     * Reads the unit's own id on each call, unlike adId, which was copied from AdUnitData at
     * construction.
     */
    public final String getUnitId() {
        return this.adUnit.getId();
    }

    /**
     * Returns null when there is no unit, as after the no-argument constructor.
     */
    public Long getCountdownTime() {
        YahooNativeAdUnit yahooNativeAdUnit = this.adUnit;
        if (yahooNativeAdUnit != null) {
            return yahooNativeAdUnit.getCountdownTime();
        }
        return null;
    }

    /**
     * Stores the given map reference in place of the one created by the constructor.
     */
    public final void setHotspots(HashMap<Integer, Hotspot> hashMap) {
        this.hotspots = hashMap;
    }

    public HashMap<Integer, Hotspot> getHotspots() {
        return this.hotspots;
    }

    public final boolean isTracked() {
        return this.tracked;
    }

    public final void markTracked(boolean z) {
        this.tracked = true;
    }
}
