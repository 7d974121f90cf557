/*
 * Marks the end of buffering; its type string comes from the BUFFER_FINISH constant.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

/**
 * The player finished buffering.
 */
public class BufferFinishEvent extends TelemetryEvent {
    public BufferFinishEvent() {
    }

    @Override
    public String type() {
        return TelemetryEventType.BUFFER_FINISH.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        // Passing this with its own static type lets the collector pick the overload that fits
        // this class.
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "BufferFinishEvent{" + "" + "} " + super.toString();
    }
}
