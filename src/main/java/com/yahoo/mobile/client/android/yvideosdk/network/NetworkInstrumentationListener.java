package com.yahoo.mobile.client.android.yvideosdk.network;

/**
 * Told how a video metadata request went: its URL, how long it took, the HTTP status and the
 * size of the answer, or the error it failed with.
 */
public interface NetworkInstrumentationListener {
    void onVideoRequestCompleted(String url, long latencyMs, int statusCode, long responseLength);

    void onVideoRequestFailed(String url, String errorMessage);
}
