/*
 * Requests one video with ads by the UUID in the input options. When the options or their UUID are
 * null, it makes no request and returns null. Otherwise it returns the network util's request,
 * built with the screen's maximum width, and the caller starts it.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.util.Log;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

class InputOptionsUUidVideoRequester extends InputOptionsVideosRequester {
    private static final String TAG = InputOptionsUUidVideoRequester.class.getSimpleName();

    public InputOptionsUUidVideoRequester(InputOptions options, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener, CookieProvider optionsProvider, YVideoNetworkUtil networkUtil) {
        super(options, networkInstrumentationListener, attemptNumber, videoResponseListener, optionsProvider, networkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        Log.d(TAG, "getVideosFetchRequest " + this);
        if (getInputOptions() != null && getInputOptions().getVideoUUid() != null) {
            return getNetworkUtil().requestSingleVideoWithAds(getInputOptions(), getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(), getNetworkInstrumentationListener(), getAttemptNumber());
        }

        // A null return means no request was made, so callers must check for it before starting
        // anything.
        return null;
    }
}
