/*
 * Base for every player telemetry event. It holds the player session, the video session and the
 * ad-playing flag, which are filled in through setters after construction rather than passed to
 * constructors. Subclasses return their type string from type() and route themselves to the
 * matching AnalyticsCollector overload through processTelemetryEvent.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.VideoSession;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class TelemetryEvent {

    private PlayerSession playerSession;
    private VideoSession videoSession;
    private boolean isPlayingAd;


    public boolean isPlayingAd() {
        return isPlayingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        isPlayingAd = playingAd;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }

    public void setVideoSession(VideoSession videoSession) {
        this.videoSession = videoSession;
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public VideoSession getVideoSession() {
        return videoSession;
    }

    public abstract String type();

    public abstract void processTelemetryEvent(AnalyticsCollector analyticsCollector);

    @Override
    public String toString() {
        // Prints a dash placeholder for any session that has not been set, so logging an event
        // before its sessions are attached does not throw.
        return this.getClass().getSimpleName()
                + "Session {"
                + "playerSession="
                + (playerSession == null ? " - " : playerSession.getPlayerSessionId())
                + ", videoSession="
                + (videoSession == null ? " - " : videoSession.getVideoSessionId())
                + ", isPlayingAd="
                + isPlayingAd
                + '}';
    }

}
