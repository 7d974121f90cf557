package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stream segments downloaded since the last progress beacon, with their bitrates, and how
 * often playback buffered meanwhile; sent as the beacon's buffering info.
 */
class HLSSegmentContainer {
    private final JSONArray segments = new JSONArray();
    private int bufferStarts;
    private int bufferCompletes;

    void onSegmentDownloaded(long indicatedBitrate, long observedBitrate, int historySize, long maxPrefDir) {
        JSONObject segment = new JSONObject();
        try {
            segment.put("ib", indicatedBitrate / 1000);
            segment.put("ob", observedBitrate / 1000);
            segment.put("hs", historySize);
            segment.put("mb", maxPrefDir / 1000);
        } catch (JSONException e) {
            return;
        }
        segments.put(segment);
    }

    void onBufferStart() {
        bufferStarts++;
    }

    void onBufferComplete() {
        bufferCompletes++;
    }

    JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("segments", segments);
            json.put("bufferStarts", bufferStarts);
            json.put("bufferCompletes", bufferCompletes);
        } catch (JSONException e) {
            // keys are fixed strings and values are numbers or an array: put does not fail
        }
        return json;
    }
}
