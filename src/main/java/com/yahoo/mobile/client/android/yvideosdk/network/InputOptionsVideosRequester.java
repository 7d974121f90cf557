/*
 * Base for requesters that turn InputOptions into videos. It stores the input options,
 * instrumentation listener, attempt number, response listener, CookieProvider and network util
 * once at construction, and subclasses read them through package-private getters. Each subclass
 * decides in getVideosFetchRequest whether to return a request for the caller to start, or to
 * deliver videos itself and return null.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

abstract class InputOptionsVideosRequester {

    private final InputOptions mInputOptions;
    private final NetworkInstrumentationListener mNetworkInstrumentationListener;
    /**
     * Stored only to be passed through to network util calls; nothing here changes it.
     */
    private final int mAttemptNumber;
    /**
     * Final destination for results; the related-videos subclass routes its first stage through
     * its own listener but still ends here.
     */
    private final VideoResponseListener mBaseVideoResponseListener;
    private final CookieProvider mOptions;
    private final YVideoNetworkUtil mNetworkUtil;

    /**
     * inputOptions must be non-null, because the URL, metadata-list and UUID-list subclasses
     * dereference it without a check.
     */
    public InputOptionsVideosRequester(@NonNull InputOptions inputOptions, NetworkInstrumentationListener networkInstrumentationListener, int attemptNumber, VideoResponseListener videoResponseListener, CookieProvider options, YVideoNetworkUtil networkUtil) {
        this.mInputOptions = inputOptions;
        this.mNetworkInstrumentationListener = networkInstrumentationListener;
        this.mAttemptNumber = attemptNumber;
        this.mBaseVideoResponseListener = videoResponseListener;
        mOptions = options;
        mNetworkUtil = networkUtil;
    }

    /**
     *
     * @return get a video fetch request based on the InputOptions given on initialization
     */
    public abstract YVideoFetchRequest getVideosFetchRequest();

    InputOptions getInputOptions() {
        return mInputOptions;
    }

    CookieProvider getOptions() {
        return mOptions;
    }

    NetworkInstrumentationListener getNetworkInstrumentationListener() {
        return mNetworkInstrumentationListener;
    }

    int getAttemptNumber() {
        return mAttemptNumber;
    }

    YVideoNetworkUtil getNetworkUtil() {
        return mNetworkUtil;
    }

    VideoResponseListener getVideoResponseListener() {
        return mBaseVideoResponseListener;
    }

}
