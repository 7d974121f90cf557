/*
 * Forwards privacy tracker outcomes to SnoopyTracker. A success becomes a standard, uncategorized
 * event that carries the extras. A failure becomes a performance event named by the message, with
 * latency and status taken from the extras.
 */
package com.quatador.mobile.analytics;

import com.quatador.mobile.snoopy.event.ApiEvent;
import com.quatador.mobile.snoopy.event.PerformanceEvent;
import com.quatador.mobile.privacy.PrivacyTracker2;

import java.util.Map;

final class SnoopyEventForwarder implements PrivacyTracker2.EventListener {

    @Override
    public final void onSuccess(String name, Map<String, String> extras) {
        SnoopyTracker.trackEventWithPriority(name, AnalyticsConstants.EventType.STANDARD, AnalyticsConstants.EventTrigger.UNCATEGORIZED,
                ApiEvent.create().setExtras(extras));
    }

    @Override
    public final void onFailure(String message, Map<String, String> extras) {
        // A network event carries its own duration and status; an event without them gets 0.
        String duration = extras.get("duration");
        String responseCode = extras.get("response_code");
        // Example: duration "250" and response_code "503" report latency 250 and status 503; a
        // non-numeric value makes the parse throw.
        SnoopyTracker.trackPerformance(message, "http://portal.example", duration == null ? 0L : Long.parseLong(duration),
                responseCode == null ? 0 : Integer.parseInt(responseCode), PerformanceEvent.create().setExtras(extras));
    }
}
