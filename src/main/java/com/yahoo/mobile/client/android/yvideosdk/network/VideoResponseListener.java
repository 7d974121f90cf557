package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.List;

/**
 * Receives the videos a request returned, in request order.
 */
public interface VideoResponseListener {
    void handleVideos(List<YVideo> videoList);
}
