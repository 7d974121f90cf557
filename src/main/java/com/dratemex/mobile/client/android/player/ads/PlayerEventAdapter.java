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
     * Subclasses can override only the non-final callbacks: b(int), the Timeline overload, the
     * error overload and the two-argument a(boolean, int). The others are final and stay empty.
     */
    @Override
    public void b(final int reason) {
    }

    @Override
    public void a(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void a(ExoPlaybackException error) {

    }

    @Override
    public final void c_() {
    }

    @Override
    public final void a(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public final void a(boolean isLoading) {
    }

    @Override
    public final void a(PlaybackParameters playbackParameters) {
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {

    }

    @Override
    public final void a_(int repeatMode) {
    }
}
