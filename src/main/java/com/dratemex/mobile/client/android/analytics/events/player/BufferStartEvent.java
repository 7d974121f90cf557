/*
 * Marks the start of buffering; its type string comes from the BUFFER_START constant.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player started buffering.
 */
public class BufferStartEvent extends TelemetryEvent {
    public BufferStartEvent() {
    }

    @Override
    public String type() {
        return TelemetryEventType.BUFFER_START.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        // Passing this with its own static type lets the collector pick the overload that fits
        // this class.
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "BufferStartEvent{" + "" + "} " + super.toString();
    }
}
