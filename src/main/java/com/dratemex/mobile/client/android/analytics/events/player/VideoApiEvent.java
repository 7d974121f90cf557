/*
 * Collects details of a video API call for analytics: a free-form key/value map plus typed fields
 * for response timing, the network request and any error. The setters return this, so a producer
 * can fill the event in one chained expression before dispatch. Every typed field keeps its Java
 * default of 0, false or null until it is set. There is no toString override, so logging shows
 * only the base session summary.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import java.util.HashMap;
import java.util.Map;

public class VideoApiEvent extends TelemetryEvent {
    /**
     * Free-form extras: a repeated key replaces the earlier value, and getVideoInfo returns null
     * for a key that was never added.
     */
    final Map<String, Object> videoInfoMap = new HashMap<String, Object>();

    // auxiliary params
    private long apiResponseAvailableTime;

    // network request analytics
    private String requestUrl;
    private long networkLatency;
    private int statusCode;
    /**
     * Kept as text rather than a number, so no parsing happens here.
     */
    private String responseLength;
    private String rawString;
    private boolean hasHlsPre;

    // error
    private boolean isError;
    /**
     * The error fields are set independently: setError needs no code or details, and setting a
     * code does not set the error flag.
     */
    private String errorCode;
    private String errorDetails;

    public void addVideoInfo(String key, Object value) {
        videoInfoMap.put(key, value);
    }

    public Object getVideoInfo(String key) {
        return videoInfoMap.get(key);
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_API.toString();
    }

    public long getApiResponseAvailableTime() {
        return apiResponseAvailableTime;
    }

    /**
     * Like every setter here, it returns this so that calls chain, as in new
     * VideoApiEvent().setStatusCode(200).setNetworkLatency(120).
     */
    public VideoApiEvent setApiResponseAvailableTime(long apiResponseAvailableTime) {
        this.apiResponseAvailableTime = apiResponseAvailableTime;
        return this;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public VideoApiEvent setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public long getNetworkLatency() {
        return networkLatency;
    }

    public VideoApiEvent setNetworkLatency(long networkLatency) {
        this.networkLatency = networkLatency;
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public VideoApiEvent setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public String getResponseLength() {
        return responseLength;
    }

    public VideoApiEvent setResponseLength(String responseLength) {
        this.responseLength = responseLength;
        return this;
    }

    public String getRawString() {
        return rawString;
    }

    public VideoApiEvent setRawString(String rawString) {
        this.rawString = rawString;
        return this;
    }

    public boolean getHasHlsPre() {
        return hasHlsPre;
    }

    public VideoApiEvent setHasHlsPre(boolean hasHlsPre) {
        this.hasHlsPre = hasHlsPre;
        return this;
    }



    public boolean isError() {
        return isError;
    }

    public VideoApiEvent setError(boolean error) {
        isError = error;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public VideoApiEvent setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public VideoApiEvent setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
        return this;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }


}
