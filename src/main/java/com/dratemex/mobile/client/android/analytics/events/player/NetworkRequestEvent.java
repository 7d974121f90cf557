/*
 * Carries the latency and URI of one finished player network request to an analytics collector.
 * Unlike the other player events, it is built empty and then filled through chained setters.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.net.Uri;

/**
 * A network request of the player finished: its URI and latency.
 */
public class NetworkRequestEvent extends TelemetryEvent {
    private long latency;
    private Uri uri;

    /**
     * Returns this so that setLatency and setUri can be chained; latency stays 0 until it is set.
     */
    public NetworkRequestEvent setLatency(long latency) {
        this.latency = latency;
        return this;
    }

    /**
     * The Uri is stored as passed; if this is never called, toString prints uri as "null".
     */
    public NetworkRequestEvent setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public long getLatency() {
        return latency;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String type() {
        return TelemetryEventType.NETWORK_REQUEST.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "NetworkRequestEvent{latency=" + latency + ", uri=" + uri + "} " + super.toString();
    }
}
