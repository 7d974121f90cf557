package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;
import com.yahoo.mobile.client.android.yvideosdk.analytics.VideoAdsTelemetry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video ads SDK (YVAP): started once with the application context, then given the MVID ad
 * set-up of each video; it keeps the counters of mid-roll calls and whether an ad call timed out.
 */
public class VideoAdsSDK {
    private static final VideoAdsSDK INSTANCE = new VideoAdsSDK();

    @Nullable
    public static Context mApplicationContext;
    public static boolean hasTimeOutOccured = false;
    public static int backGroundMidRollCallCount = 1;
    public static int midRollCallCount = 1;

    @Nullable
    private static YPlaybackTracker playbackTracker;
    @Nullable
    private static CookieProvider config;
    @Nullable
    private VideoAdsTelemetry adsTelemetryListener;

    private VideoAdsSDK() {
    }

    public static VideoAdsSDK getInstance() {
        return INSTANCE;
    }

    public static void bootstrapSDK(VideoAdBootStrapMetadata metadata) {
        mApplicationContext = metadata.getContext();
    }

    public static void setPlaybackTracker(YPlaybackTracker tracker) {
        playbackTracker = tracker;
    }

    @Nullable
    public static YPlaybackTracker getPlaybackTracker() {
        return playbackTracker;
    }

    public static void setConfig(@Nullable CookieProvider sdkConfig) {
        config = sdkConfig;
    }

    @Nullable
    public static CookieProvider getConfig() {
        return config;
    }

    /**
     * Takes the MVID ad set-up of a new video; the time-out flag and the mid-roll counters of
     * the previous video start again. A response that is not JSON leaves no ad set-up.
     */
    public static void initAds(String mvidJson) {
        hasTimeOutOccured = false;
        backGroundMidRollCallCount = 1;
        midRollCallCount = 1;
        MvidParserObject.resetMvidParserObject();
        if (mvidJson == null) {
            return;
        }
        try {
            MvidParserObject.parse(new JSONObject(mvidJson));
        } catch (JSONException e) {
            MvidParserObject.resetMvidParserObject();
        }
    }

    public void setAdsTelemetryListener(@Nullable VideoAdsTelemetry listener) {
        this.adsTelemetryListener = listener;
    }

    @Nullable
    public VideoAdsTelemetry getAdsTelemetryListener() {
        return adsTelemetryListener;
    }
}
