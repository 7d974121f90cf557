package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.MultipleAdRequests;

import java.util.LinkedHashMap;

/**
 * The next mid-roll break of a video: the ads fetched ahead for it (MultipleAdRequests keeps them
 * in the AdStore), taken out of the store; the ads of the break after it are asked for in the
 * background.
 */
public class MidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    private final Integer playHeadMs;

    public MidRollVideoAdInfoAsyncTask(YVideoAdsUtil adsUtil, SapiMediaItem sapiMediaItem, Handler handler,
                                       Integer playHeadMs, Callback callback, VideoAdCallMetadata videoAdCallMetadata) {
        super(adsUtil, sapiMediaItem, handler, callback, videoAdCallMetadata);
        this.playHeadMs = playHeadMs;
    }

    @Override
    protected LinkedHashMap<String, AdObject> fetchAds() {
        int adBreak = VideoAdsSDK.midRollCallCount++;
        LinkedHashMap<String, AdObject> ads = AdStore.getBreak("midroll", adBreak);
        for (String key : ads.keySet()) {
            AdStore.remove(key);
        }
        new MultipleAdRequests().retrieveMultipleAds(VideoAdsSDK.backGroundMidRollCallCount, videoAdCallMetadata);
        return ads;
    }
}
