/*
 * Holds what one SAPI fetch needs: the URL, the listener that takes the answer and the headers to
 * send. Subclasses implement the MediaItemRequest work and read networkHeaders directly.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

import java.util.Map;

/**
 * A SAPI fetch of one URL with its network headers, answered through a {@link CallbackListener}.
 */
public abstract class SapiMediaItemRequest implements MediaItemRequest {
    private final String url;
    private final CallbackListener listener;
    /**
     * Stored as given, not copied, so later changes to the caller's map show through.
     */
    protected final Map<String, String> networkHeaders;

    public SapiMediaItemRequest(final String url, final CallbackListener listener,
                                final Map<String, String> networkHeaders) {
        this.url = url;
        this.listener = listener;
        this.networkHeaders = networkHeaders;
    }

    public String getUrl() {
        return url;
    }

    public CallbackListener getResponseListener() {
        return listener;
    }
}
