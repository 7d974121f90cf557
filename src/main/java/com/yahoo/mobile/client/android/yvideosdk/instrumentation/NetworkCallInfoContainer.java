package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network downloads of a playback since the last network-info beacon: URL, bytes loaded and
 * the media start time of each.
 */
class NetworkCallInfoContainer {
    private final JSONArray calls = new JSONArray();

    void onNetworkDownloadCompleted(Uri url, long bytesLoaded, long mediaStartTimeMs) {
        JSONObject call = new JSONObject();
        try {
            call.put("url", String.valueOf(url));
            call.put("bytes", bytesLoaded);
            call.put("start", mediaStartTimeMs);
        } catch (JSONException e) {
            return;
        }
        calls.put(call);
    }

    JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("calls", calls);
        } catch (JSONException e) {
            // a fixed key and an array value: put does not fail
        }
        return json;
    }
}
