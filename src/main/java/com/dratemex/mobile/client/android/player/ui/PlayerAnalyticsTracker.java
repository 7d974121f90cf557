/*
 * Turns player UI interactions (audio language, play/pause, volume, chrome visibility, captions
 * toggle, language, style and settings taps) into analytics event objects and hands each one to
 * the given player's reportTelemetryEvent. The tracker holds no state. Every method reads the
 * playback position from the same player at the moment of the call and stamps the event with it
 * through positionSeconds, so each event carries whole seconds truncated from the player's
 * millisecond position.
 */
package com.dratemex.mobile.client.android.player.ui;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyle;

import java.util.concurrent.TimeUnit;

public final class PlayerAnalyticsTracker {

    /**
     * Old and new languages are passed through as given, with no null or equality check.
     */
    public final void trackAudioLanguageChange(@NonNull VdmsPlayer player, String oldLang, String newLang) {
        player.reportTelemetryEvent(new AudioStreamLanguageChangeEvent(oldLang, newLang, positionSeconds(player)));
    }

    /**
     * A true isPlaying is reported as "play" and false as "pause"; besides the position this event
     * also carries watched time.
     */
    public final void trackPlayPause(@NonNull VdmsPlayer player, boolean isPlaying) {
        // The last argument is player.getWatchedTimeMs() truncated to whole seconds.
        player.reportTelemetryEvent(new PlayPauseTapEvent(isPlaying ? "play" : "pause", positionSeconds(player), TimeUnit.MILLISECONDS.toSeconds(player.getWatchedTimeMs())));
    }

    public final void trackVolumeTap(@NonNull VdmsPlayer player, boolean isMuted) {
        player.reportTelemetryEvent(new VolumeTapEvent(isMuted, positionSeconds(player)));
    }

    /**
     * Volumes go out as the caller's ints with no clamping or change check, so equal old and new
     * values still produce an event.
     */
    public final void trackVolumeChange(@NonNull VdmsPlayer player, int oldVolume, int newVolume) {
        player.reportTelemetryEvent(new VolumeChangeEvent(oldVolume, newVolume, positionSeconds(player)));
    }

    public final void trackChromeToggle(@NonNull VdmsPlayer player, boolean visible) {
        player.reportTelemetryEvent(new ChromeToggleEvent(visible, positionSeconds(player)));
    }

    public final void trackCaptionsToggle(@NonNull VdmsPlayer player, boolean isOn) {
        player.reportTelemetryEvent(new CaptionsToggleEvent(isOn, positionSeconds(player)));
    }

    public final void trackCaptionsLanguage(@NonNull VdmsPlayer player, String language) {
        player.reportTelemetryEvent(new CaptionsLanguageChangedEvent(language, positionSeconds(player)));
    }

    /**
     * A style found as a key of CaptionStyle.presetNames is reported by its preset name; any other
     * style is reported as "CUSTOM".
     */
    public final void trackCaptionsStyle(@NonNull VdmsPlayer player, CaptionStyle style) {
        String str = CaptionStyle.presetNames.containsKey(style) ? CaptionStyle.presetNames.get(style) : "CUSTOM";
        player.reportTelemetryEvent(new CaptionsStyleChangedEvent(str, positionSeconds(player)));
    }

    /**
     * Unlike the other events, this one carries only the position.
     */
    public final void trackCaptionsSettingsTap(@NonNull VdmsPlayer player) {
        player.reportTelemetryEvent(new CaptionsSettingsDeepLinkTapEvent(positionSeconds(player)));
    }

    /**
     * Converts player.getPositionInWindow() from milliseconds to whole seconds, truncating:
     * 90999 ms gives 90.
     */
    private static long positionSeconds(VdmsPlayer player) {
        return TimeUnit.MILLISECONDS.toSeconds(player.getPositionInWindow());
    }
}
