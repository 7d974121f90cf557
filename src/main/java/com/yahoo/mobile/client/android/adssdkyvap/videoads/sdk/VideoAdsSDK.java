package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.YPlaybackTracker;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;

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
    private TelemetryListener adsTelemetryListener;
    @Nullable
    private OkHttpClient okHttpClient;

    /**
     * The player side's ad telemetry (the video SDK's VideoAdsTelemetry): the ad call it reports on.
     */
    public interface TelemetryListener {
        @Nullable
        VideoAdCallMetadata getMetadata();
    }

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

    /**
     * The client the ad calls go through (YHttpHandler).
     */
    public void setOkHttpClient(@Nullable OkHttpClient client) {
        this.okHttpClient = client;
    }

    @Nullable
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Asks the ad server for one pre-roll ad of the video set up by initAds, on this thread.
     * Never null: without an ad the object's type is "noad". A returned ad is kept in the AdStore
     * as the pre-roll of the current video.
     */
    public static AdObject getPrerollAd(VideoAdCallMetadata metadata) {
        AdObject adObject = new AdFetcher(mApplicationContext).fetchAdObject(buildPrerollAdReq(metadata), metadata);
        if (AdFetcher.TYPE_AD.equals(adObject.getType())) {
            AdStore.updateAdStore(adObject, 1, 1, "preroll");
        }
        return adObject;
    }

    /**
     * The pre-roll request of the video: its network's space id override, else the call's space
     * id, with the video's lmsId (from the MVID set-up, else the call's), site and region.
     */
    static String buildPrerollAdReq(VideoAdCallMetadata metadata) {
        String lmsId = MvidParserObject.adKeys.get(Constants.AdKeys.lmsId.toString());
        if (lmsId == null) {
            lmsId = metadata.getLmsId();
        }
        String adNetwork = "NETWORK." + AdUtil.extractIdForNetwork(MvidParserObject.getAdNetwork());
        String spaceId = AdUtil.getValue(adNetwork + "spaceIdOverride");
        if (spaceId.isEmpty()) {
            spaceId = metadata.getSpaceId();
        }
        return "https://ads.example/a?" + "c=x&" + "p=Not%20Used" + "&f=" + spaceId + "&pn=yauto"
                + "&rs=lmsid:" + lmsId + "&l=n1VID"
                + "&site=" + AdUtil.urlEncode(String.valueOf(metadata.getSite()))
                + "&region=" + AdUtil.urlEncode(String.valueOf(metadata.getRegion()))
                + "&at=content%3D%22flv_as3%3Bxml_ver_2.0vast%3B%22%20"
                + "adBreak=%22preroll%22%20&"
                + "rand=" + System.currentTimeMillis();
    }

    public void setAdsTelemetryListener(@Nullable TelemetryListener listener) {
        this.adsTelemetryListener = listener;
    }

    @Nullable
    public TelemetryListener getAdsTelemetryListener() {
        return adsTelemetryListener;
    }
}
