/*
 * Reports a playback error with a code, a description and whether it is fatal, all fixed at
 * construction. Collectors read these through the getters after dispatch to the VideoErrorEvent
 * overload. toString quotes the two strings and appends the base session summary but leaves out
 * the fatal flag, so logs alone do not show it.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

public class VideoErrorEvent extends TelemetryEvent {
    private final String errorCode;
    private final String errorString;
    private final boolean isFatal;

    public VideoErrorEvent(String errorCode, String errorString, boolean isFatal) {
        this.errorCode = errorCode;
        this.errorString = errorString;
        this.isFatal = isFatal;
    }

    public boolean isFatal() {
        return isFatal;
    }

    @Override
    public String type() {
        return TelemetryEventType.VIDEO_ERROR.toString();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "VideoErrorEvent{" +
                "errorCode='" + errorCode + '\'' +
                ", errorString='" + errorString + '\'' +
                " } " + super.toString();
    }
}
