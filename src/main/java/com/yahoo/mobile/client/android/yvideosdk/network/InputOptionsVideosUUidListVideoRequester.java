/*
 * Requests several videos with ads by the UUID list in the input options, and returns the network
 * util's request for the caller to start. It passes along the screen's maximum width, the attempt
 * number and the full input options. The list itself is not checked here; the factory selects this
 * class only when that list is non-null.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

class InputOptionsVideosUUidListVideoRequester extends InputOptionsVideosRequester {

    public InputOptionsVideosUUidListVideoRequester(InputOptions options, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener, CookieProvider optionsProvider, YVideoNetworkUtil networkUtil) {
        super(options, networkInstrumentationListener, attemptNumber, videoResponseListener, optionsProvider, networkUtil);
    }

    @Override
    public YVideoFetchRequest getVideosFetchRequest() {
        return getNetworkUtil().requestMultipleVideoWithAds(getInputOptions().getVideoUUidList(), getOptions(), ScreenDimensionUtils.getMaxScreenWidth(), getVideoResponseListener(), getNetworkInstrumentationListener(), getAttemptNumber(), getInputOptions());
    }

}
