/*
 * Reports that a live in-stream break item finished; it adds no fields to those its parent holds.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;

/**
 * A live in-stream break item finished playing.
 */
public class LiveInStreamBreakItemEndedEvent extends AbstractLiveInStreamBreakItemEvent {
    public LiveInStreamBreakItemEndedEvent(LiveInStreamBreakItem liveInStreamBreakItem) {
        // Hands the break item to the parent class, which keeps it for the collector.
        super(liveInStreamBreakItem);
    }

    @Override
    public String type() {
        return TelemetryEventType.LIVE_IN_STREAM_BREAK_ITEM_ENDED.toString();
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        // Passing this with its own static type lets the collector pick the overload that fits
        // this class.
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "LiveInStreamBreakItemEndedEvent{" + "" + "} " + super.toString();
    }
}
