package com.yahoo.mobile.client.android.yvideosdk.ads;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads of one ad break, in play order and by ad key, with the one now playing.
 */
public class VideoAdCallResponseContainer {
    private final List<String> adKeys;
    private final List<VideoAdCallResponse> ads;
    private int currentAdIndex;

    public VideoAdCallResponseContainer(LinkedHashMap<String, VideoAdCallResponse> adsByKey) {
        adKeys = new ArrayList<>(adsByKey.keySet());
        ads = new ArrayList<>(adsByKey.values());
    }

    public int getAdCount() {
        return ads.size();
    }

    /** 0-based index of the ad now playing. */
    public int getCurrentAdIndex() {
        return currentAdIndex;
    }

    /** Moves to the next ad; false when the last ad was already current. */
    public boolean moveToNextAd() {
        if (currentAdIndex + 1 < ads.size()) {
            currentAdIndex++;
            return true;
        }
        return false;
    }

    @Nullable
    public VideoAdCallResponse getCurrentAd() {
        return currentAdIndex < ads.size() ? ads.get(currentAdIndex) : null;
    }

    @Nullable
    public String getCurrentAdKey() {
        return currentAdIndex < adKeys.size() ? adKeys.get(currentAdIndex) : null;
    }
}
