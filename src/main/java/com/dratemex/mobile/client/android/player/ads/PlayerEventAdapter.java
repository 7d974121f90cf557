/*
 * Base class for player listeners: a subclass extends it and overrides only the hooks it uses,
 * while every other event lands in a method that does nothing. Five callbacks are final, so a
 * subclass cannot react to seek completion, track changes, loading changes, playback parameters or
 * repeat mode through this type.
 */
package com.dratemex.mobile.client.android.player.ads;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Player event listener with empty callbacks.
 */
public class PlayerEventAdapter implements Player.EventListener {
    /**
     * Subclasses can override only the non-final callbacks: onPositionDiscontinuity,
     * onTimelineChanged, onPlayerError and onPlayerStateChanged. The others are final and stay empty.
     */
    @Override
    public void onPositionDiscontinuity(final int reason) {
    }

    /**
     * Left empty so a subclass that ignores timeline changes needs no override.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    /**
     * Empty here; a subclass overrides it to follow play-when-ready and state changes.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
    }
}
