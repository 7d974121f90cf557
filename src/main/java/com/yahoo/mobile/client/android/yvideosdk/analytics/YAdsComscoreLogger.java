/*
 * Turns a player's ad and content playback into comScore events. Each log call reads the feature
 * config at the moment it is made, builds labels from the video's UUID and the volume, and passes
 * them to ComScore.notify, which adds the event type. The playback-tracker reports go out whatever
 * the config says.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the comScore events of a player's ads and content, when comScore is enabled in the
 * feature config, and keeps the playback tracker up to date.
 */
public class YAdsComscoreLogger {
    private final ComScore comScore;
    private final FeatureManager featureManager;

    public YAdsComscoreLogger(ComScore comScore, FeatureManager featureManager) {
        this.comScore = comScore;
        this.featureManager = featureManager;
    }

    private boolean isEnabled() {
        return featureManager.config.isComscoreEnabled();
    }

    /**
     * A null video or a null UUID gives an empty content id rather than leaving the label out; for
     * example, a volume of 75 gives ns_st_vo "75".
     */
    private static Map<String, String> labels(@Nullable YVideoInfo videoInfo, int volume) {
        Map<String, String> labels = new HashMap<>();
        labels.put("ns_st_ci", videoInfo != null && videoInfo.getUuid() != null ? videoInfo.getUuid() : "");
        labels.put("ns_st_vo", String.valueOf(volume));
        return labels;
    }

    /**
     * @param eventType {@link ComScore#EVENT_PLAY} (ad), {@link ComScore#EVENT_PLAY_CONTENT} or
     *                  {@link ComScore#EVENT_PAUSE}
     */
    public void logComScoreEvent(int eventType, @Nullable YVideoInfo videoInfo, int volume) {
        if (isEnabled()) {
            comScore.notify(eventType, labels(videoInfo, volume));
        }
    }

    /**
     * Adds ns_st_ad ("1" for an ad, "0" for content) to the shared labels, then sends EVENT_END.
     */
    public void logComscoreVideoComplete(boolean isAd, @Nullable YVideoInfo videoInfo, int volume) {
        if (isEnabled()) {
            Map<String, String> labels = labels(videoInfo, volume);
            labels.put("ns_st_ad", isAd ? "1" : "0");
            comScore.notify(ComScore.EVENT_END, labels);
        }
    }

    /**
     * A null video reaches the tracker as a null UUID.
     */
    public void reportTrackerVideoWatched(@Nullable YVideoInfo videoInfo, YPlaybackTracker tracker) {
        tracker.onVideoWatched(videoInfo != null ? videoInfo.getUuid() : null);
    }

    public void reportTrackerSecondsWatched(@Nullable YVideoInfo videoInfo, YPlaybackTracker tracker) {
        tracker.onSecondWatched(videoInfo != null ? videoInfo.getUuid() : null);
    }
}
