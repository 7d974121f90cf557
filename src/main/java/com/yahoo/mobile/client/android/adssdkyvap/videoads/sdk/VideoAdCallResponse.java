package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import androidx.annotation.Nullable;

import java.net.URL;

/**
 * One ad returned by an ad call: the URL of its media and the URL a click on it opens.
 */
public class VideoAdCallResponse {
    @Nullable
    private final URL adUrl;
    @Nullable
    private final URL clickThroughUrl;

    public VideoAdCallResponse(@Nullable URL adUrl, @Nullable URL clickThroughUrl) {
        this.adUrl = adUrl;
        this.clickThroughUrl = clickThroughUrl;
    }

    @Nullable
    public URL getAdUrl() {
        return adUrl;
    }

    @Nullable
    public URL getClickThroughUrl() {
        return clickThroughUrl;
    }
}
