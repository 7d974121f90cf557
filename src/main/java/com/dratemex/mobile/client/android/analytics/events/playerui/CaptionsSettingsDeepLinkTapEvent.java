/*
 * A player UI event with only the playback position, in seconds, at which the captions settings
 * link was tapped. type() gives "captions_settings_tap".
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

/**
 * The viewer opened the system captions settings.
 */
public class CaptionsSettingsDeepLinkTapEvent extends TelemetryEvent {
    private final long positionSeconds;

    public CaptionsSettingsDeepLinkTapEvent(long positionSeconds) {
        this.positionSeconds = positionSeconds;
    }

    @Override
    public String type() {
        return UiEventType.CAPTIONS_SETTINGS_TAP.toString();
    }

    public long getPositionSeconds() {
        return positionSeconds;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector analyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        return "CaptionsSettingsDeepLinkTapEvent{" + "positionSeconds=" + positionSeconds + "} " + super.toString();
    }
}
