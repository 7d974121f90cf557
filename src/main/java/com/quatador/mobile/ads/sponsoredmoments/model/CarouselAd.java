/*
 * Groups several native ad units into one carousel ad. Each unit is wrapped as a BaseAd card, and
 * lists of 627x627 image URLs, creative ids and countdown times are kept at the same index as its
 * card. One carousel impression built by setCarouselImpression is shared by every card. Shown and
 * icon-click events go through the first card's unit, while tracking views and clicks go to the
 * card at the given index. multiUnit is set so callers can tell it apart from a single ad.
 */
package com.quatador.mobile.ads.sponsoredmoments.model;

import android.view.View;

import com.flurry.android.internal.AdParams;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutParams;

import java.util.ArrayList;
import java.util.List;

public final class CarouselAd extends BaseAd {
    public List<BaseAd> cards;
    private List<Long> countdowns;
    private List<String> creativeIds;
    public List<String> imageUrls;
    public String placementId;
    public String placementName;

    /**
     * List order fixes the card indices used by every index-based method; each unit must return a
     * 627x627 image with a URL, since its URL is read without a null check.
     */
    public CarouselAd(List<YahooNativeAdUnit> list, String placementId, String placementName) {
        this.imageUrls = new ArrayList<>();
        this.cards = new ArrayList<>();
        this.creativeIds = new ArrayList<>();
        this.countdowns = new ArrayList<>();
        for (YahooNativeAdUnit yahooNativeAdUnit : list) {
            this.cards.add(new BaseAd(yahooNativeAdUnit));
            this.imageUrls.add(yahooNativeAdUnit.get627By627Image().getURL().toString());
            this.creativeIds.add(yahooNativeAdUnit.getCreativeId());
            this.countdowns.add(yahooNativeAdUnit.getCountdownTime());
        }
        this.placementId = placementId;
        this.placementName = placementName;
        this.multiUnit = true;
    }

    /**
     * Replaces the single adParams that every card reports with.
     */
    public final void setCarouselImpression(AdLayoutParams adLayoutParams, int i) {
        this.adParams = AdParams.buildCarouselImpression(adLayoutParams.position, i);
    }

    @Override
    public final void onShown(View view) {
        this.cards.get(0).getAdUnit().notifyShown(this.adParams, view);
    }

    /**
     * i must lie between 0 and cards.size()-1, or List.get throws IndexOutOfBoundsException.
     */
    public final void setTrackingView(int i, View view) {
        this.cards.get(i).getAdUnit().setTrackingViewForCarouselCard(view, this.adParams);
    }

    public final void notifyCardClicked(int i) {
        this.cards.get(i).adUnit.notifyClicked(this.adParams);
    }

    @Override
    public final void notifyAdIconClicked() {
        this.cards.get(0).adUnit.notifyAdIconClicked();
    }

    public final String getCreativeId(int i) {
        return this.creativeIds.get(i);
    }

    /**
     * Reports only the first card's countdown, and throws IndexOutOfBoundsException on an empty
     * carousel.
     */
    @Override
    public final Long getCountdownTime() {
        return this.countdowns.get(0);
    }

    /**
     * Checks the size first, so an empty carousel gives null here, whereas onShown and
     * getCountdownTime index card 0 directly.
     */
    @Override
    public final YahooNativeAdUnit getAdUnit() {
        if (this.cards.size() > 0) {
            return this.cards.get(0).getAdUnit();
        }
        return null;
    }
}
