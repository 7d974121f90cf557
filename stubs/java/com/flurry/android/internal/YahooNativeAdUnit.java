// Stand-in for the Flurry ad SDK's YahooNativeAdUnit (not to be taken from a registry): one native ad with its texts, images, video and call to action; the beacons it sends (shown, clicked, feedback) are recorded and logged, and those the ad server gave a URL for are sent there (an HTTPS GET on a worker thread, the ad's params as the query).
package com.flurry.android.internal;

import android.util.Log;
import android.view.View;

import com.flurry.android.impl.ads.controller.AdUnitData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class YahooNativeAdUnit {

    private static final String TAG = "YahooNativeAdUnit";

    /** The call to action of an ad. */
    public static class CallToActionSection {
        private final String callToActionText;

        public CallToActionSection(String callToActionText) {
            this.callToActionText = callToActionText;
        }

        public String getCallToActionText() {
            return callToActionText;
        }
    }

    /** The video of a video ad. */
    public static class VideoSection {
        private final URL videoUrl;
        private final URL prePlayUrl;
        private final int width;
        private final int height;
        private final long durationMs;
        private final boolean autoLoop;
        private final String postPlayOverlayString;

        public VideoSection(URL videoUrl, URL prePlayUrl, int width, int height, long durationMs, boolean autoLoop,
                            String postPlayOverlayString) {
            this.videoUrl = videoUrl;
            this.prePlayUrl = prePlayUrl;
            this.width = width;
            this.height = height;
            this.durationMs = durationMs;
            this.autoLoop = autoLoop;
            this.postPlayOverlayString = postPlayOverlayString;
        }

        public URL getVideoUrl() {
            return videoUrl;
        }

        public URL getPrePlayUrl() {
            return prePlayUrl;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getDurationMs() {
            return durationMs;
        }

        public boolean isAutoLoop() {
            return autoLoop;
        }

        public String getPostPlayOverlayString() {
            return postPlayOverlayString;
        }
    }

    /** Builds the ads the stand-in ad server hands out (see YahooNativeAdManager). */
    public static class Builder {
        private final YahooNativeAdUnit unit;

        public Builder(String id, String headline) {
            unit = new YahooNativeAdUnit(id, headline);
        }

        public Builder summary(String summary) { unit.summary = summary; unit.richSummary = summary; return this; }
        public Builder sponsor(String sponsor) { unit.sponsor = sponsor; return this; }
        public Builder sponsoredText(String text) { unit.sponsoredText = text; return this; }
        public Builder clickUrl(String url) { unit.clickUrl = url; unit.landingPageUrl = url; return this; }
        public Builder creativeId(String id) { unit.creativeId = id; return this; }
        public Builder adDomain(String domain) { unit.adDomain = domain; return this; }
        public Builder callToAction(String text) { unit.callToActionSection = new CallToActionSection(text); unit.callActionAvailable = text != null; return this; }
        public Builder image1200By627(AdImage image) { unit.image1200By627 = image; return this; }
        public Builder image627By627(AdImage image) { unit.image627By627 = image; return this; }
        public Builder portraitImage(AdImage image) { unit.portraitImage = image; return this; }
        public Builder video(VideoSection video) { unit.videoSection = video; unit.mediaType = 1; return this; }
        public Builder app(String name, String packageName, AdImage icon, double ratingPercent, long downloads, String category) {
            unit.appName = name; unit.packageName = packageName; unit.appIcon = icon; unit.ratingPercent = ratingPercent;
            unit.downloadCountValue = downloads; unit.category = category; unit.interactionTypeVal = 2; return this;
        }
        public Builder layout(int layoutType, int displayType) { unit.layoutType = layoutType; unit.displayType = displayType; return this; }
        public Builder assets(List<YahooNativeAdAsset> assets) { unit.assetList = new ArrayList<>(assets); return this; }
        public Builder adUnitData(AdUnitData data) { unit.adUnitData = data; return this; }
        public Builder countdownTime(Long time) { unit.countdownTime = time; return this; }
        public Builder feedback(String beaconUrlFormat, URL infoUrl) { unit.feedbackBeaconUrlFormat = beaconUrlFormat; unit.feedbackInfoUrl = infoUrl; return this; }
        public Builder beaconUrl(String event, String url) { unit.beaconUrls.put(event, url); return this; }

        public YahooNativeAdUnit build() {
            return unit;
        }
    }

    private final String id;
    private String headline;
    private String summary;
    private String richSummary;
    private String sponsor;
    private String sponsoredText = "Sponsored";
    private String clickUrl;
    private String landingPageUrl;
    private String creativeId;
    private String adDomain;
    private String packageName;
    private String appName;
    private String category;
    private AdImage appIcon;
    private double ratingPercent;
    private long downloadCountValue;
    private CallToActionSection callToActionSection;
    private boolean callActionAvailable;
    private AdImage image1200By627;
    private AdImage image627By627;
    private AdImage portraitImage;
    private VideoSection videoSection;
    private int mediaType;
    private int interactionTypeVal = 1;
    private int layoutType;
    private int displayType;
    private Long countdownTime;
    private List<YahooNativeAdAsset> assetList = new ArrayList<>();
    private AdUnitData adUnitData;
    private String feedbackBeaconUrlFormat;
    private URL feedbackInfoUrl;
    private int feedbackState;
    private final List<String> beacons = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> beaconUrls = new HashMap<>();
    private static final Executor sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "flurry-ad-beacon");
        t.setDaemon(true);
        return t;
    });

    private YahooNativeAdUnit(String id, String headline) {
        this.id = id;
        this.headline = headline;
    }

    public String getId() { return id; }
    public String getHeadline() { return headline; }
    public String getSummary() { return summary; }
    public String getRichSummary() { return richSummary; }
    public String getSponsor() { return sponsor; }
    public String getSponsoredText() { return sponsoredText; }
    public String getClickUrl() { return clickUrl; }
    public String getLandingPageUrl() { return landingPageUrl; }
    public String getCreativeId() { return creativeId; }
    public String getAdDomain() { return adDomain; }
    public String getPackageName() { return packageName; }
    public String getAppName() { return appName; }
    public String getCategory() { return category; }
    public AdImage getAppIcon() { return appIcon; }
    public double getRatingPercent() { return ratingPercent; }
    public long getDownloadCountValue() { return downloadCountValue; }
    public CallToActionSection getCallToActionSection() { return callToActionSection; }
    public String getCallToActionText() { return callToActionSection == null ? null : callToActionSection.getCallToActionText(); }
    public boolean isCallActionAvailable() { return callActionAvailable; }
    public boolean isDynamicNonCallCTAAvailable() { return false; }
    public boolean isTileAd() { return false; }
    public AdImage get1200By627Image() { return image1200By627; }
    public AdImage get627By627Image() { return image627By627; }
    public AdImage getPortraitImage() { return portraitImage; }
    public VideoSection getVideoSection() { return videoSection; }
    public boolean isVideoAd() { return videoSection != null; }
    /** 0 image, 1 video. */
    public int getMediaType() { return mediaType; }
    /** 1 learn more, 2 install. */
    public int getInteractionTypeVal() { return interactionTypeVal; }
    public int getLayoutType() { return layoutType; }
    public int getDisplayType() { return displayType; }
    public Long getCountdownTime() { return countdownTime; }
    public List<YahooNativeAdAsset> getAssetList() { return assetList; }
    public AdUnitData getAdUnitData() { return adUnitData; }
    public String getFeedbackBeaconUrlFormat() { return feedbackBeaconUrlFormat; }
    public URL getFeedbackInfoUrl() { return feedbackInfoUrl; }
    public int getFeedbackState() { return feedbackState; }
    public void setFeedbackState(int state) { feedbackState = state; }

    /** The beacons sent so far, oldest first. */
    public List<String> getBeacons() {
        synchronized (beacons) {
            return new ArrayList<>(beacons);
        }
    }

    private void beacon(String name, Object detail) {
        String line = name + (detail == null ? "" : " " + detail);
        beacons.add(line);
        Log.i(TAG, id + ": " + line);
        final String url = beaconUrls.get(name);
        if (url != null) {
            sender.execute(() -> {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url + "?params=" + URLEncoder.encode(String.valueOf(detail), "UTF-8")).openConnection();
                    c.getResponseCode();
                    c.disconnect();
                } catch (IOException e) {
                    Log.w(TAG, id + ": beacon " + name + " not sent", e);
                }
            });
        }
    }

    public void notifyShown(AdParams params, View view) { beacon("shown", params); }
    /** A carousel card's view: its impression is counted as shown with the card's params. */
    public void setTrackingViewForCarouselCard(View view, AdParams params) { beacon("shown", params); }
    public void notifyClicked(AdParams params) { beacon("clicked", params); }
    public void notifyCallToActionClicked(AdParams params) { beacon("cta_clicked", params); }
    public void notifyAdIconClicked() { beacon("ad_icon_clicked", null); }
    public void notifyHideIconClicked(InteractionContext context) { beacon("hide_icon_clicked", null); }
    public void notifyFeedbackInfoClicked(InteractionContext context) { beacon("feedback_info_clicked", null); }
    public void notifyFeedbackLearnMoreClicked(InteractionContext context) { beacon("feedback_learn_more_clicked", null); }

    public void notifyFeedback(FeedbackEvent event) {
        feedbackState = 3;
        beacon("feedback", event.type + " " + event.tag);
    }

    @Override
    public String toString() {
        return "YahooNativeAdUnit{" + id + ", " + headline + "}";
    }
}
