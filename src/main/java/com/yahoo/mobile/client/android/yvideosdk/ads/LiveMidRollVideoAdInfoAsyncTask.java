package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.MultipleAdRequests;

import java.util.LinkedHashMap;

/**
 * Fetches the mid-roll ads of a live stream ahead of its breaks: the ad server's batch for the
 * next background break goes into the AdStore, where the best-combination and cue tasks take
 * them from. It hands no ads to its caller itself.
 */
public class LiveMidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    public LiveMidRollVideoAdInfoAsyncTask(YVideoAdsUtil adsUtil, SapiMediaItem sapiMediaItem, Handler handler,
                                           Callback callback, VideoAdCallMetadata videoAdCallMetadata) {
        super(adsUtil, sapiMediaItem, handler, callback, videoAdCallMetadata);
    }

    @Override
    protected LinkedHashMap<String, AdObject> fetchAds() {
        new MultipleAdRequests().retrieveMultipleAds(VideoAdsSDK.backGroundMidRollCallCount, videoAdCallMetadata);
        return new LinkedHashMap<>();
    }
}
