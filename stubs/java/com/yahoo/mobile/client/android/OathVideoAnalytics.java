// Stand-in for the maker's video analytics library (OathVideoAnalytics): a player listener that records the video events it would report.
package com.yahoo.mobile.client.android;

import com.dratemex.mobile.client.android.player.listeners.PlayerEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Attached to each player: turns the player's events into video analytics events (initialized,
 * started, completed, incomplete, error), tagged with the app name of its config.
 */
public class OathVideoAnalytics implements PlayerEventListener {
    private final OathVideoAnalyticsConfig config;
    private final List<String> reportedEvents = new ArrayList<>();

    public OathVideoAnalytics(OathVideoAnalyticsConfig config) {
        this.config = config;
    }

    private void report(OathVideoAnalyticsEvent event) {
        synchronized (reportedEvents) {
            reportedEvents.add(config.appName() + ":" + event);
        }
    }

    /** The events reported so far, as "appName:event". */
    public List<String> getReportedEvents() {
        synchronized (reportedEvents) {
            return Collections.unmodifiableList(new ArrayList<>(reportedEvents));
        }
    }

    @Override
    public void onInitialized() {
        report(OathVideoAnalyticsEvent.VIDEO_PLAYER_INITIALIZED);
    }

    @Override
    public void onPlaybackBegun() {
        report(OathVideoAnalyticsEvent.VIDEO_STARTED);
    }

    @Override
    public void onPlayComplete() {
        report(OathVideoAnalyticsEvent.VIDEO_COMPLETED);
    }

    @Override
    public void onPlayIncomplete() {
        report(OathVideoAnalyticsEvent.VIDEO_INCOMPLETE);
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String message) {
        report(OathVideoAnalyticsEvent.VIDEO_ERROR);
    }
}
