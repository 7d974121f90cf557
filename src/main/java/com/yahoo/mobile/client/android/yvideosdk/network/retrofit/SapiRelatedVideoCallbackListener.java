/*
 * Reads related-videos answers by overriding only parseVideos. Reporting, the onVideosParsed hook
 * and main-thread delivery stay in SapiVideoCallbackListener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The related-videos answer ({"query":{"results":{"videos":[{"id":...},...]}}} or the metadata
 * shape): the videos, in order.
 */
public class SapiRelatedVideoCallbackListener extends SapiVideoCallbackListener {

    public SapiRelatedVideoCallbackListener(List<String> uuidList, @Nullable Location location,
                                            VideoResponseListener responseListener,
                                            @Nullable NetworkInstrumentationListener instrumentationListener,
                                            String url) {
        super(uuidList, location, responseListener, instrumentationListener, url);
    }

    @Override
    protected List<YVideo> parseVideos(String body) throws JSONException {
        // A missing query or results object throws JSONException. onResponse then reports a
        // failure and delivers an empty list.
        JSONObject results = new JSONObject(body).getJSONObject("query").getJSONObject("results");
        JSONArray related = results.optJSONArray("videos");
        if (related == null) {
            // Without a videos array, the whole body is parsed again as a metadata answer, which
            // reads the mediaObj entries instead.
            return super.parseVideos(body);
        }
        List<YVideo> videos = new ArrayList<>();
        for (int i = 0; i < related.length(); i++) {
            JSONObject entry = related.optJSONObject(i);
            // Non-object entries are skipped, so [{"id":"a"}, 5, {"id":"b"}] gives two videos, a
            // then b, each read by the same parseVideo used for mediaObj entries.
            if (entry != null) {
                videos.add(parseVideo(entry));
            }
        }
        return videos;
    }
}
