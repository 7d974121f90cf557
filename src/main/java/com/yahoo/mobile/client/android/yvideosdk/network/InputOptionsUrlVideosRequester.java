/*
 * Serves a video given directly by URL without any network request. It wraps the URL and mime type
 * into a YVideoInfo. It then hands a one-item list to the response listener synchronously and
 * returns null, since there is no request to start.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

import java.util.ArrayList;
import java.util.List;

class InputOptionsUrlVideosRequester extends InputOptionsVideosRequester {
    private static final String TAG = InputOptionsUrlVideosRequester.class.getSimpleName();

    public InputOptionsUrlVideosRequester(InputOptions options, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener, CookieProvider optionsProvider, YVideoNetworkUtil networkUtil) {
        super(options, networkInstrumentationListener, attemptNumber, videoResponseListener, optionsProvider, networkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);

        // The input options are not null-checked here; the factory selects this class only when
        // the video URL is non-empty.
        final YVideoInfo info = YVideoInfo.fromUrl(getInputOptions().getVideoUrl(), getInputOptions().getMimeType());
        List<YVideo> videoList = new ArrayList<>();
        videoList.add(info.getYVideo());
        // The listener fires before getVideosFetchRequest returns, so the caller sees results
        // before it gets the null return.
        getVideoResponseListener().handleVideos(videoList);
        return null;
    }
}
