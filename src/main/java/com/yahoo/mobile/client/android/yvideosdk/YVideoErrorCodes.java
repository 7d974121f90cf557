package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * What a video status code means for the viewer: whether the video is held back by the viewer's
 * location, whether trying again may help, and the message shown.
 */
public class YVideoErrorCodes {

    /**
     * Statuses of a video that is not available in the viewer's location; "202" is also what a
     * retryable geo restriction is reported as.
     */
    private static final Set<String> GEO_RESTRICTED = new HashSet<>(Arrays.asList("201", "202"));

    /**
     * Network and server failures, and a geo restriction that a known location may lift.
     */
    private static final Set<String> RETRYABLE = new HashSet<>(Arrays.asList(
            "-1", "-4", "200", "202", "500", "502", "503", "504"));

    private final Context context;

    public YVideoErrorCodes(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isGeoRestricted(String statusCode) {
        return statusCode != null && GEO_RESTRICTED.contains(statusCode);
    }

    public boolean isRetryable(String statusCode) {
        return statusCode != null && RETRYABLE.contains(statusCode);
    }

    public String getDisplayString(String statusCode) {
        final int message;
        if (isGeoRestricted(statusCode)) {
            message = R.string.yahoo_videosdk_error_geo_restricted;
        } else if ("-1".equals(statusCode) || "-4".equals(statusCode)) {
            message = R.string.yahoo_videosdk_error_network;
        } else {
            message = R.string.yahoo_videosdk_error_generic;
        }
        return context.getString(message);
    }
}
