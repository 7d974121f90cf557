package com.yahoo.mobile.client.android.yvideosdk.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;

/**
 * Fetches the videos that input options name (by URL, UUIDs, metadata or channel) from the
 * video metadata service.
 */
public class SapiService {
    private final InputOptionsVideoRequesterFactory requesterFactory;

    SapiService(InputOptionsVideoRequesterFactory requesterFactory) {
        this.requesterFactory = requesterFactory;
    }

    /**
     * Starts the request for the videos of the options; the listener gets them.
     *
     * @return the running request, or null when the result was delivered at once
     */
    @Nullable
    public YVideoFetchRequest requestVideos(@NonNull InputOptions options,
                                            NetworkInstrumentationListener instrumentationListener,
                                            VideoResponseListener videoResponseListener) {
        YVideoFetchRequest request = requesterFactory
                .getInputOptionsVideosRequester(options, instrumentationListener, 1, videoResponseListener)
                .getVideosFetchRequest();
        if (request != null) {
            request.start();
        }
        return request;
    }
}
