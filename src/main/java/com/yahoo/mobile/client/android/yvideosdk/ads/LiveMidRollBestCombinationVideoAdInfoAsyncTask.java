package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads of a live mid-roll break that fit in the time the break has (playerPosition, in
 * milliseconds): from the stored live mid-roll ads, in store order, every ad that still fits is
 * taken (and leaves the store); an ad without a length is left out.
 */
public class LiveMidRollBestCombinationVideoAdInfoAsyncTask extends AdInfoAsyncTask {
    private final Long playerPosition;

    public LiveMidRollBestCombinationVideoAdInfoAsyncTask(YVideoAdsUtil adsUtil, SapiMediaItem sapiMediaItem,
                                                          Handler handler, Long playerPosition, Callback callback,
                                                          VideoAdCallMetadata videoAdCallMetadata) {
        super(adsUtil, sapiMediaItem, handler, callback, videoAdCallMetadata);
        this.playerPosition = playerPosition;
    }

    @Override
    protected LinkedHashMap<String, AdObject> fetchAds() {
        long left = playerPosition != null ? playerPosition : 0L;
        LinkedHashMap<String, AdObject> chosen = new LinkedHashMap<>();
        List<Map.Entry<String, AdObject>> stored;
        synchronized (AdStore.adStore) {
            stored = new ArrayList<>(AdStore.adStore.entrySet());
        }
        for (Map.Entry<String, AdObject> entry : stored) {
            if (!entry.getKey().startsWith("ad_midroll_")) {
                continue;
            }
            Long duration = entry.getValue().getDuration();
            if (duration != null && duration > 0 && duration <= left) {
                chosen.put(entry.getKey(), entry.getValue());
                left -= duration;
            }
        }
        for (String key : chosen.keySet()) {
            AdStore.remove(key);
        }
        return chosen;
    }
}
