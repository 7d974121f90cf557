/*
 * Fetches videos related to the input options in two stages. getVideosFetchRequest creates a fresh
 * RelatedVideoListener and returns a related-videos request over mStart and mCount, which the
 * caller must start. When that request answers, the listener drops invalid videos. If any videos
 * remain, it starts a second request for them with ads and related-video instrumentation, and that
 * result goes to the caller's VideoResponseListener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.YVideoListUtil;

import java.util.List;

class InputOptionsRelatedVideoRequester extends InputOptionsVideosRequester {

    /**
     * The shorter constructor uses these defaults, so it asks with start 0 and count 20.
     */
    private static int DEFAULT_START = 0;
    private static int DEFAULT_COUNT = 20;

    private static final String TAG = InputOptionsRelatedVideoRequester.class.getSimpleName();

    private RelatedVideoListener mVideoListener;
    private int mCount;
    private int mStart;

    /**
     * Inner, non-static listener that feeds the first-stage result into the second stage through
     * the outer requester's methods.
     */
    public class RelatedVideoListener implements VideoResponseListener {

        @Override
        public void handleVideos(List<YVideo> videoList) {
            // Invalid entries are removed in place before the empty check, so a list that held
            // only invalid videos starts no second request.
            YVideoListUtil.removeInvalidVideosFromList(videoList);

            getVideosFetchRequestWithRelatedVideos(videoList);
        }
    }

    public InputOptionsRelatedVideoRequester(InputOptions options, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener, int start, int count, CookieProvider optionsProvider, YVideoNetworkUtil networkUtil) {
        super(options, networkInstrumentationListener, attemptNumber, videoResponseListener, optionsProvider, networkUtil);
        this.mStart = start;
        this.mCount = count;
    }

    public InputOptionsRelatedVideoRequester(InputOptions options, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener, CookieProvider optionsProvider, YVideoNetworkUtil networkUtil) {
        this(options, networkInstrumentationListener, attemptNumber, videoResponseListener, DEFAULT_START, DEFAULT_COUNT, optionsProvider, networkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);
        // The listener must exist before the request is built, because getRelatedVideosRequest
        // passes mVideoListener as the callback. A repeated call replaces the earlier listener.
        initRelatedVideoListener();
        return getRelatedVideosRequest();
    }

    /**
     * Get a request for related videos of the input options, delivered to the related video listener
     */
    private YVideoFetchRequest getRelatedVideosRequest() {
        return getNetworkUtil().requestRelatedVideos(getInputOptions(), getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), mVideoListener, getNetworkInstrumentationListener(), mStart, mCount);
    }

    /**
     * Start a request with Video and Ad instrumentation for the related videos, delivered to the video response listener
     * @param videos    List of YVideo objects representing related videos
     */
    private void getVideosFetchRequestWithRelatedVideos(@NonNull List<YVideo> videos) {
        // An empty list ends the chain here, and the caller's listener then receives nothing.
        if (!videos.isEmpty()) {
            Log.d(TAG, "getVideosFetchRequestWithRelatedVideos " + this);

            YVideoFetchRequest request = getNetworkUtil().requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(videos, getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(), getNetworkInstrumentationListener(), getAttemptNumber(), getInputOptions());

            // The util may return null, in which case nothing starts. Unlike the first stage, this
            // request is started here rather than returned to the caller.
            if (request != null) {
                request.start();
            }
        }
    }

    private void initRelatedVideoListener() {
        mVideoListener = new RelatedVideoListener();
    }
}
