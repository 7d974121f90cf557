/*
 * Acts as a MediaSource over a ConcatenatingMediaSource of child sources, forwarding period
 * creation, period release and event listeners to it. Every child refresh passes through
 * onSourceInfoRefreshed, which holds the timeline back from the parent while the window it checks
 * looks like a placeholder. When child 0 is an ErrorMediaSource, or addAdPlaceholder is called, an
 * AdPositionListener is registered on the player. Whenever playback lands in child 0's window, it
 * seeks to a neighbouring window. prepareSource supplies the player the listener needs;
 * releaseSource detaches the listener and drops the player.
 */
package com.dratemex.mobile.client.android.player.ads;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdMediaSource implements MediaSource, MediaSource.SourceInfoRefreshListener {

    /**
     * Children in order; index 0 is the one the position listener treats as the ad.
     */
    protected final ConcatenatingMediaSource mediaSources = new ConcatenatingMediaSource();

    /**
     * Builds a new list on each call, so changing it adds or removes no children.
     */
    public final List<MediaSource> getMediaSources() {
        List<MediaSource> mediaSourceList = new ArrayList<>();
        for (int s = 0; s < mediaSources.getSize(); s++) {
            mediaSourceList.add(mediaSources.getMediaSource(s));
        }
        return mediaSourceList;
    }

    protected ExoPlayer player;
    /**
     * Created lazily; once non-null it is registered on player, by prepareSource or
     * addAdPlaceholder.
     */
    private AdPositionListener positionListener;

    @Override
    public final void addEventListener(Handler eventHandler, MediaSourceEventListener listener) {
        mediaSources.addEventListener(eventHandler, listener);
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener listener) {
        mediaSources.removeEventListener(listener);
    }

    /**
     * Parent listener from the latest prepareSource; refreshes are dropped while it is null, and
     * releaseSource releases the children only when handed this same listener.
     */
    private MediaSource.SourceInfoRefreshListener caller;
    private boolean isTopLevelSource;

    @Override
    public synchronized void prepareSource(ExoPlayer player, boolean isTopLevelSrc, MediaSource.SourceInfoRefreshListener listener, @Nullable TransferListener mediaTransferListener) {
        // The transfer listener is dropped; preparation runs through the three-argument overload.
        prepareSource(player, isTopLevelSrc, listener);
    }

    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSrc, MediaSource.SourceInfoRefreshListener listener) {
        caller = listener;
        this.player = player;
        isTopLevelSource = isTopLevelSrc;
        // The listener is created here only if the first child is already an ErrorMediaSource;
        // otherwise addAdPlaceholder creates it later.
        if (positionListener == null && getMediaSourceCount() > 0 && (getMediaSource(0) instanceof ErrorMediaSource)) {
            positionListener = new AdPositionListener();
        }
        if (positionListener != null && (getMediaSource(0) instanceof ErrorMediaSource)) {
            // Seeded before registration so the first discontinuity has a window to compare
            // against for direction.
            positionListener.lastWindowIndex = player.getCurrentWindowIndex();
            player.addListener(positionListener);
        }
        // Passing this as the listener sends every child refresh through onSourceInfoRefreshed
        // below.
        mediaSources.prepareSource(player, isTopLevelSrc, this);
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() throws IOException {
        mediaSources.maybeThrowSourceInfoRefreshError();
    }

    @Override
    public final MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
        return mediaSources.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        mediaSources.releasePeriod(mediaPeriod);
    }

    @Override
    public void releaseSource(MediaSource.SourceInfoRefreshListener listener) {
        ExoPlayer player = this.player;
        if (player != null) {
            player.removeListener(positionListener);
        }
        // A release from any other listener leaves the children prepared but still clears the
        // player and the position listener.
        if (listener == caller) {
            mediaSources.releaseSource((MediaSource.SourceInfoRefreshListener) this);
        }
        this.positionListener = null;
        this.player = null;
    }

    @Override
    public synchronized void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline, @Nullable Object object) {

        // Empty timelines, and refreshes arriving before prepareSource, are never forwarded.
        if (timeline.isEmpty() || caller == null) {
            return;
        }

        boolean showingAd = false;

        // At the top level the player's current window is tested, otherwise window 0. If the
        // player's own timeline already has a non-placeholder window at that index, the refresh
        // goes through. Otherwise the new timeline's window at that index decides, or window 0
        // when the index is out of range.
        if (isTopLevelSource
                && player != null
                && player.getCurrentWindowIndex() != -1) {
            int playerWindowIndex = player.getCurrentWindowIndex();
            Timeline playerTimeline = player.getCurrentTimeline();
            if (playerTimeline != null &&
                    playerWindowIndex < playerTimeline.getWindowCount() &&
                    !isPlaceholderWindow(playerTimeline.getWindow(playerWindowIndex, new Timeline.Window(), false))) {
                showingAd = false;
            } else if (playerWindowIndex < timeline.getWindowCount()) {
                Timeline.Window adWindow = timeline.getWindow(playerWindowIndex, new Timeline.Window(), false);
                showingAd = isPlaceholderWindow(adWindow);
            } else {
                Timeline.Window adWindow = timeline.getWindow(0, new Timeline.Window(), false);
                showingAd = isPlaceholderWindow(adWindow);
            }
        } else {
            Timeline.Window adWindow = timeline.getWindow(0, new Timeline.Window(), false);
            showingAd = isPlaceholderWindow(adWindow);
        }

        // A placeholder suppresses the refresh entirely, so the parent keeps its previous
        // timeline.
        if (showingAd) {
            return;
        }

        caller.onSourceInfoRefreshed(this, timeline, object);
    }

    // A window whose times are all unset, not seekable and dynamic
    private static boolean isPlaceholderWindow(Timeline.Window window) {
        return window.durationUs == -9223372036854775807L &&
                window.presentationStartTimeMs== -9223372036854775807L &&
                window.windowStartTimeMs == -9223372036854775807L &&
                !window.isSeekable &&
                window.isDynamic;
    }

    public void addMediaSource(MediaSource mediaSource) {
        mediaSources.addMediaSource(mediaSource);
    }

    /**
     * Matches by identity and removes only the first match; returns false when the source isn't a
     * child.
     */
    public boolean removeMediaSource(MediaSource mediaSource) {
        for (int s = 0; s < mediaSources.getSize(); s++) {
            if (mediaSources.getMediaSource(s) == mediaSource) {
                mediaSources.removeMediaSource(s);
                return true;
            }
        }
        return false;
    }

    public final int getMediaSourceCount() {
        return mediaSources.getSize();
    }

    protected MediaSource getMediaSource(int index) {
        return mediaSources.getMediaSource(index);
    }

    final class AdPositionListener extends PlayerEventAdapter {

        /**
         * Window index recorded at the last discontinuity; timeline changes leave it as is.
         */
        int lastWindowIndex;

        @Override
        public final void onPositionDiscontinuity(int reason) {
            super.onPositionDiscontinuity(reason);
            ExoPlayer player = AdMediaSource.this.player;
            if (player == null) {
                return;
            }
            seekAwayFromAd(player);
            lastWindowIndex = player.getCurrentWindowIndex();
        }

        @Override
        public final void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);
            ExoPlayer player = AdMediaSource.this.player;
            if (player == null) {
                return;
            }
            seekAwayFromAd(player);
        }

        private void seekAwayFromAd(ExoPlayer player) {

            Timeline timeline = player.getCurrentTimeline();
            int windowIndex = player.getCurrentWindowIndex();
            int nextWindowIndex = player.getNextWindowIndex();
            int prevWindowIndex = player.getPreviousWindowIndex();

            // Picks the neighbour on the side the player came from. Last 3, current 2 gives the
            // next window, 3; last 1, current 2 gives the previous window, 1; equal indices pick
            // the previous one.
            int adWindowIndex = lastWindowIndex > windowIndex ? nextWindowIndex : prevWindowIndex;

            if (adWindowIndex == -1) {
                // When that neighbour doesn't exist, the other side is tried; with equal indices
                // this is the previous window again, so the method returns without seeking.
                adWindowIndex = lastWindowIndex < windowIndex ? nextWindowIndex : prevWindowIndex;
                if (adWindowIndex == -1) {
                    return;
                }
            }

            // Precondition: the player's timeline must be a PlaylistTimeline, otherwise this cast
            // throws ClassCastException.
            PlaylistMediaSource.PlaylistTimeline childTimeline = (PlaylistMediaSource.PlaylistTimeline) timeline;

            // Seek out of the ad if it's the currently playing source.
            boolean adIsPlaying = AdMediaSource.this.getMediaSourceCount() > 0;
            // Seeks only when the current window belongs to child 0; the flag above only checks
            // that some child exists.
            if (adIsPlaying && childTimeline.isChildSource(windowIndex, AdMediaSource.this.getMediaSource(0))) {
                player.seekToDefaultPosition(adWindowIndex);
            }
        }
    }

    /**
     * Appends a new ErrorMediaSource child and makes sure the position listener exists. The
     * listener is registered now if a player is already set; otherwise prepareSource registers it,
     * provided child 0 is an ErrorMediaSource.
     */
    protected final void addAdPlaceholder() {
        if (positionListener == null) {
            positionListener = new AdPositionListener();
            if (player != null) {
                positionListener.lastWindowIndex = player.getCurrentWindowIndex();
                player.addListener(positionListener);
            }
        }
        addMediaSource(new ErrorMediaSource());
    }

    protected final void removeMediaSourcesAt(List<Integer> indices) {

        // Sorts the caller's list in place, then removes from the highest index down so earlier
        // removals don't shift later ones. Example: [4, 1] becomes [1, 4], removing child 4 and
        // then child 1.
        Collections.sort(indices);
        for (int i = indices.size() - 1; i >= 0; i--) {
            mediaSources.removeMediaSource(indices.get(i));
        }
    }
   
}
