package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

import java.util.LinkedHashMap;

/**
 * The ads of a live stream's ad cue: the stored mid-roll ads of the cue's waterfall break
 * (midRollAdWaterfallNumber), taken out of the store. The cue's video, capture time and the time
 * from cue to ad start are kept with the task.
 */
public class CueLiveMidRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    private final String videoId;
    private final int midRollAdWaterfallNumber;
    private final String captureTime;
    private final int cueToAdStartTime;

    public CueLiveMidRollVideoAdInfoAsyncTask(YVideoAdsUtil adsUtil, SapiMediaItem sapiMediaItem, Handler handler,
                                              Callback callback, @NonNull VideoAdCallMetadata videoAdCallMetadata,
                                              String videoId, int midRollAdWaterfallNumber, String captureTime,
                                              int cueToAdStartTime) {
        super(adsUtil, sapiMediaItem, handler, callback, videoAdCallMetadata);
        this.videoId = videoId;
        this.midRollAdWaterfallNumber = midRollAdWaterfallNumber;
        this.captureTime = captureTime;
        this.cueToAdStartTime = cueToAdStartTime;
    }

    @Override
    protected LinkedHashMap<String, AdObject> fetchAds() {
        LinkedHashMap<String, AdObject> ads = AdStore.getBreak("midroll", midRollAdWaterfallNumber);
        for (String key : ads.keySet()) {
            AdStore.remove(key);
        }
        return ads;
    }
}
