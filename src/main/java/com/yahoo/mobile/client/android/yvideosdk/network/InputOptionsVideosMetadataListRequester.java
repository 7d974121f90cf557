/*
 * Turns caller-supplied video metadata into videos without a network fetch. It keeps only entries
 * that carry video info, have no error flag and have a streaming URL. The kept videos go to the
 * response listener synchronously. Both paths return null, since no request is ever made.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.List;

class InputOptionsVideosMetadataListRequester extends InputOptionsVideosRequester {
    private static final String TAG = InputOptionsVideosMetadataListRequester.class.getSimpleName();

    public InputOptionsVideosMetadataListRequester(InputOptions options, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener, CookieProvider optionsProvider, YVideoNetworkUtil networkUtil) {
        super(options, networkInstrumentationListener, attemptNumber, videoResponseListener, optionsProvider, networkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);

        final List<YVideo> videoList = new ArrayList<>();
        // An empty metadata list returns at once, and the listener is never called. If every entry
        // is filtered out, the listener still fires, with an empty list. For example, three
        // entries all flagged as errors yield one call with zero videos.
        if (!getInputOptions().getVideoMetadataList().isEmpty()) {
            // keep only metadata with video info, no error and a streaming url
            for (YVideoMetadata videoMetadata : getInputOptions().getVideoMetadataList()) {
                if (videoMetadata.getVideoInfo() != null && !videoMetadata.isError() && videoMetadata.getStreamingUrl() != null) {
                    videoList.add(videoMetadata.getVideoInfo().getYVideo());
                }
            }
        } else {
            return null;
        }

        getVideoResponseListener().handleVideos(videoList);

        return null;
    }
}
