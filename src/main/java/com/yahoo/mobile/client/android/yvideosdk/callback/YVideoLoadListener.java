package com.yahoo.mobile.client.android.yvideosdk.callback;

import java.util.Map;

/**
 * Told when a player starts loading a stream (content or an ad type) and when the video's
 * metadata has arrived.
 */
public interface YVideoLoadListener {
    void onLoadStart(String adType);

    void onVideoMetadataAvailable(Map<String, Object> videoMetaData);
}
