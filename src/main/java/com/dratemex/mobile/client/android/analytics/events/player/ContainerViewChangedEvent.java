/*
 * Reports that the player's container view changed, carrying the new view, which may be null.
 * Dispatch goes to the collector's ContainerViewChangedEvent overload. toString lists only the
 * view and leaves out the session fields the base class prints.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import android.view.View;

import androidx.annotation.Nullable;

public class ContainerViewChangedEvent extends TelemetryEvent {

    private static final String TAG = "ContainerViewChanged";
    @Nullable
    private final View view;

    public ContainerViewChangedEvent(@Nullable View view) {

        this.view = view;
    }

    @Nullable
    public View getView() {
        return view;
    }

    @Override
    public String type() {
        return TelemetryEventType.CONTAINER_VIEW_CHANGED.toString();
    }

    @Override
    public String toString() {
        return "ContainerViewChangedEvent{" +
                "view=" + view +
                '}';
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }
}
