/*
 * Asks VideoAdsSDK.getPrerollAd for the pre-roll ad of the call's metadata and hands it to
 * AdInfoAsyncTask as a one-ad break. The base class turns it into a response and reports it once
 * to the callback.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Handler;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.LinkedHashMap;

/**
 * The pre-roll of a video: one ad asked of the ad server for the video set up by initAds.
 */
public class PreRollVideoAdInfoAsyncTask extends AdInfoAsyncTask {

    public PreRollVideoAdInfoAsyncTask(YVideoAdsUtil adsUtil, SapiMediaItem sapiMediaItem, Handler handler,
                                       Callback callback, VideoAdCallMetadata videoAdCallMetadata) {
        super(adsUtil, sapiMediaItem, handler, callback, videoAdCallMetadata);
    }

    @Override
    protected LinkedHashMap<String, AdObject> fetchAds() {
        LinkedHashMap<String, AdObject> ads = new LinkedHashMap<>();
        // A null ad from getPrerollAd still goes into the map under its key; toResponse turns it
        // into a null response before the streaming-URL check in doInBackground.
        ads.put(AdStore.key("preroll", 1, 1), VideoAdsSDK.getPrerollAd(videoAdCallMetadata));
        return ads;
    }
}
