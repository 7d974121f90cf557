package com.dratemex.mobile.client.android.player.ads;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.g.ab;
import com.google.android.exoplayer2.source.l;
import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.source.s;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sits between the caller and the child sources. Timeline refreshes reach the caller only when the
 * current window is not a placeholder window, so placeholder states stay hidden.
 */
public class AdMediaSource implements r, r.b_2 {

    protected final l mediaSources = new l();

    /**
     * Returns a new list each call. Changing it leaves the children untouched.
     */
    public final List<r> getMediaSources() {
        List<r> mediaSourceList = new ArrayList<>();
        for (int s = 0; s < mediaSources.c(); s++) {
            mediaSourceList.add(mediaSources.b(s));
        }
        return mediaSourceList;
    }

    protected com.google.android.exoplayer2.h_2 player;
    private AdPositionListener positionListener;

    @Override
    public final void a(Handler eventHandler, s listener) {
        mediaSources.a(eventHandler, listener);
    }

    @Override
    public final void a(s listener) {
        mediaSources.a(listener);
    }

    private r.b_2 caller;
    private boolean isTopLevelSource;

    @Override
    public synchronized void a(com.google.android.exoplayer2.h_2 player, boolean isTopLevelSrc, r.b_2 listener, @Nullable ab mediaTransferListener) {
        a(player, isTopLevelSrc, listener);
    }

    @Override
    public void a(com.google.android.exoplayer2.h_2 player, boolean isTopLevelSrc, r.b_2 listener) {
        caller = listener;
        this.player = player;
        isTopLevelSource = isTopLevelSrc;
        // A listener made by addAdPlaceholder before any player was attached is registered here.
        // This happens only when the first child is an ErrorMediaSource.
        if (positionListener != null && (getMediaSource(0) instanceof ErrorMediaSource)) {
            positionListener.lastWindowIndex = player.h();
            player.a(positionListener);
        }
        // The children report to this source, not to the caller, so their refreshes can be
        // filtered.
        mediaSources.a(player, isTopLevelSrc, this);
    }

    @Override
    public final void b() throws IOException {
        mediaSources.b();
    }

    @Override
    public final q a(r.a_2 id, com.google.android.exoplayer2.g.b_2 allocator, long startPositionUs) {
        return mediaSources.a(id, allocator, startPositionUs);
    }

    @Override
    public final void a(q mediaPeriod) {
        mediaSources.a(mediaPeriod);
    }

    @Override
    public void a(r.b_2 listener) {
        com.google.android.exoplayer2.h_2 player = this.player;
        if (player != null) {
            player.b(positionListener);
        }
        // Children are detached only when the listener being removed is the one stored as caller.
        if (listener == caller) {
            mediaSources.a((r.b_2) this);
        }
        this.positionListener = null;
        this.player = null;
    }

    @Override
    public synchronized void onSourceInfoRefreshed(r mediaSource, ac timeline, @Nullable Object object) {

        // Empty timelines, and refreshes that arrive before any caller is set, are dropped.
        if (timeline.a() || caller == null) {
            return;
        }

        boolean showingAd = false;

        // A top-level source with a current window passes the refresh when the player's own
        // timeline has a real window at that index. Otherwise it checks the new timeline at that
        // index, or at window 0 if the index is past its end. A non-top-level source always checks
        // window 0.
        if (isTopLevelSource
                && player != null
                && player.h() != -1) {
            int playerWindowIndex = player.h();
            ac playerTimeline = player.q();
            if (playerTimeline != null &&
                    playerWindowIndex < playerTimeline.b() &&
                    !isPlaceholderWindow(playerTimeline.a(playerWindowIndex, new ac.b_2(), false))) {
                showingAd = false;
            } else if (playerWindowIndex < timeline.b()) {
                ac.b_2 adWindow = timeline.a(playerWindowIndex, new ac.b_2(), false);
                showingAd = isPlaceholderWindow(adWindow);
            } else {
                ac.b_2 adWindow = timeline.a(0, new ac.b_2(), false);
                showingAd = isPlaceholderWindow(adWindow);
            }
        } else {
            ac.b_2 adWindow = timeline.a(0, new ac.b_2(), false);
            showingAd = isPlaceholderWindow(adWindow);
        }

        // A refresh while a placeholder is showing is never forwarded.
        if (showingAd) {
            return;
        }

        caller.onSourceInfoRefreshed(this, timeline, object);
    }

    // A window whose times are all unset, not seekable and dynamic
    private static boolean isPlaceholderWindow(ac.b_2 window) {
        return window.i == -9223372036854775807L &&
                window.b== -9223372036854775807L &&
                window.c == -9223372036854775807L &&
                !window.d &&
                window.e;
    }

    public void addMediaSource(r mediaSource) {
        mediaSources.a(mediaSource);
    }

    /**
     * Removes only the first child identical (==) to the argument. Returns false if there is none.
     */
    public boolean removeMediaSource(r mediaSource) {
        for (int s = 0; s < mediaSources.c(); s++) {
            if (mediaSources.b(s) == mediaSource) {
                mediaSources.a(s);
                return true;
            }
        }
        return false;
    }

    public final int getMediaSourceCount() {
        return mediaSources.c();
    }

    protected r getMediaSource(int index) {
        return mediaSources.b(index);
    }

    /**
     * Moves playback off the window of this source's first child. lastWindowIndex gives the
     * direction the player came from.
     */
    final class AdPositionListener extends PlayerEventAdapter {

        int lastWindowIndex;

        @Override
        public final void b(int reason) {
            super.b(reason);
            com.google.android.exoplayer2.h_2 player = AdMediaSource.this.player;
            if (player == null) {
                return;
            }
            seekAwayFromAd(player);
            // Read after seekAwayFromAd, so it reflects any seek just made. Timeline changes never
            // update it.
            lastWindowIndex = player.h();
        }

        @Override
        public final void a(ac timeline, Object manifest, int reason) {
            super.a(timeline, manifest, reason);
            com.google.android.exoplayer2.h_2 player = AdMediaSource.this.player;
            if (player == null) {
                return;
            }
            seekAwayFromAd(player);
        }

        private void seekAwayFromAd(com.google.android.exoplayer2.h_2 player) {

            ac timeline = player.q();
            int windowIndex = player.h();
            int nextWindowIndex = player.b();
            int prevWindowIndex = player.a();

            // Example: last 3, current 2 tries next first, then prev. Last 1, current 2 tries prev
            // first, then next. When they are equal, only prev is tried. If both are -1, nothing
            // happens.
            int adWindowIndex = lastWindowIndex > windowIndex ? nextWindowIndex : prevWindowIndex;

            if (adWindowIndex == -1) {
                adWindowIndex = lastWindowIndex < windowIndex ? nextWindowIndex : prevWindowIndex;
                if (adWindowIndex == -1) {
                    return;
                }
            }

            // Requires the player's timeline to be a PlaylistTimeline; any other type throws
            // ClassCastException.
            PlaylistMediaSource.PlaylistTimeline childTimeline = (PlaylistMediaSource.PlaylistTimeline) timeline;

            // Seek out of the ad if it's the currently playing source.
            boolean adIsPlaying = AdMediaSource.this.getMediaSourceCount() > 0;
            if (adIsPlaying && childTimeline.isChildSource(windowIndex, AdMediaSource.this.getMediaSource(0))) {
                player.a(adWindowIndex);
            }
        }
    }

    /**
     * The listener is created once. Without a player, it is registered later in a(...). Each call
     * appends another ErrorMediaSource.
     */
    protected final void addAdPlaceholder() {
        if (positionListener == null) {
            positionListener = new AdPositionListener();
            if (player != null) {
                positionListener.lastWindowIndex = player.h();
                player.a(positionListener);
            }
        }
        addMediaSource(new ErrorMediaSource());
    }

    protected final void removeMediaSourcesAt(List<Integer> indices) {

        // Sorts the caller's list in place. Removing from the highest index down keeps lower
        // indices valid. Example: [1, 3] removes 3 then 1, whereas removing 1 first would shift
        // the item at 3 to 2.
        Collections.sort(indices);
        for (int i = indices.size() - 1; i >= 0; i--) {
            mediaSources.a(indices.get(i));
        }
    }
   
}
