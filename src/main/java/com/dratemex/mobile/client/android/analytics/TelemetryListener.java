/*
 * One callback receives each telemetry event, and its default body ignores the event.
 */
package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * Receives the player's telemetry events.
 */
public interface TelemetryListener {
    default void onEvent(TelemetryEvent event) {
    }
}
