/*
 * Logs each telemetry event of a known type to the Android debug log, but logs at most five
 * progress events per playback: it counts them and resets the count whenever a video starts.
 */
package com.dratemex.mobile.client.android.analytics;

import android.util.Log;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;

import java.util.concurrent.atomic.AtomicInteger;

public class DebugTelemetryImpl implements TelemetryListener {
    private static String TAG = DebugTelemetryImpl.class.getSimpleName();

    /**
     * Counts progress events since the last VIDEO_STARTED. Only counts 1 through 5 are logged, and
     * the atomic increment keeps counts from different threads from being lost.
     */
    AtomicInteger progressFiredCount = new AtomicInteger();

    @Override
    public void onEvent(TelemetryEvent telemetryEvent) {
        TelemetryEventType telemetryEventType = TelemetryEventType.fromString(telemetryEvent.type());
        // Types that fromString cannot map are dropped without being logged.
        if (telemetryEventType == null) {
            return;
        }

        switch (telemetryEventType) {
            case VIDEO_PROGRESS:
                int count = progressFiredCount.incrementAndGet();
                if (count <= 5) {
                    Log.d(TAG, telemetryEvent.toString());
                }
                break;
            case VIDEO_STARTED:
                progressFiredCount.set(0);
                Log.d(TAG, telemetryEvent.toString());
                break;
            default:
                Log.d(TAG, telemetryEvent.toString());
        }
    }
}
