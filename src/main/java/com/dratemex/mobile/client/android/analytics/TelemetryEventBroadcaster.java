package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each telemetry event on to every registered listener, in the order they were added.
 */
public class TelemetryEventBroadcaster implements TelemetryListener {
    private final CopyOnWriteArrayList<TelemetryListener> listeners = new CopyOnWriteArrayList<>();

    public void addTelemetryListener(TelemetryListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeTelemetryListener(TelemetryListener listener) {
        listeners.remove(listener);
    }

    /** Drops every listener; events sent later reach no one. */
    public void destroy() {
        listeners.clear();
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        for (TelemetryListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
