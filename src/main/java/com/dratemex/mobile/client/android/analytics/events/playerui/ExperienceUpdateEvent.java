/*
 * Telemetry event for a UI experience change, whose mode and name stay null until their setters
 * run after the no-argument constructor; it hands itself to an AnalyticsCollector for processing.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui;

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;

public class ExperienceUpdateEvent extends TelemetryEvent {

    private String experienceMode;
    private String experienceName;

    public ExperienceUpdateEvent() {
    }

    @Override
    public String type() {
        // Takes its type from the UI event types rather than the player telemetry types.
        return UiEventType.EXPERIENCE_UPDATE.toString();
    }

    public String getExperienceMode() { return experienceMode; }

    public void setExperienceMode(String experienceMode) { this.experienceMode = experienceMode; }

    public String getExperienceName() { return experienceName; }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    @Override
    public void processTelemetryEvent(AnalyticsCollector visitor) {
        // Passing this lets the collector pick its overload for this event's static type.
        visitor.processTelemetryEvent(this);
    }

    @Override
    public String toString() {
        // Unset fields print as 'null'.
        return "ExperienceUpdateEvent{" +
                "experienceMode='" + experienceMode + '\'' +
                ", experienceName='" + experienceName + '\'' +
                '}';
    }
}
