// Stand-in for ExoPlayer's HttpMediaDrmCallback (ExoPlayer is not served): the license server URL, its data source factory and the extra key request headers.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.Map;

public final class HttpMediaDrmCallback implements MediaDrmCallback {
    public final String defaultLicenseUrl;
    public final HttpDataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        if (name == null || value == null) {
            throw new NullPointerException();
        }
        synchronized (keyRequestProperties) {
            keyRequestProperties.put(name, value);
        }
    }
}
