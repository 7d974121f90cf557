/*
 * Follows which ad break, and which ad inside it, is playing for one media item, and writes state
 * strings into that item's break items as playback moves on. State changes, errors and
 * discontinuities all go through updateAdBreakState. It drops events unless the player's timeline
 * is a PlaylistTimeline and the current window holds this item. When the ad index changes or
 * playback returns to content, the ad that was playing is settled. Settling may set its group key
 * and ask the callback to rebuild the timeline. The two index fields carry state from one event to
 * the next and are -1 while content plays.
 */
package com.dratemex.mobile.client.android.player.ads;

import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

public class AdBreakTracker extends PlayerEventAdapter {

    private static final String TAG = "l";

    private final MediaItem mediaItem;
    private final AdsMediaSource2 callback;
    private final ExoPlayer player;

    /**
     * Break index counted across all periods of this item's window, so it can index mediaItem's
     * breaks; -1 when no ad has been seen since content last played.
     */
    private int currentBreakIndex = -1;
    /**
     * Ad index within the current break; -1 until the first ad event after content, so that first
     * ad is recorded without settling anything.
     */
    private int currentBreakItemIndex = -1;

    public AdBreakTracker(MediaItem mediaItem ,AdsMediaSource2 callback,ExoPlayer player) {
        this.mediaItem = mediaItem;
        this.callback = callback;
        this.player = player;
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        // State changes never count as errors, so a repeat of the same ad index is left alone
        // here.
        updateAdBreakState(false);
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, " onPlayerError " + error.getMessage());
        // Passing true lets an error on the ad that is still current mark it AD_DEACTIVATED.
        updateAdBreakState(true);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        updateAdBreakState(false);
    }

    private void updateAdBreakState(boolean isOnPlayerError) {
        Timeline timeline = player.getCurrentTimeline();

        // Ignore events not from PlaylistTimeline
        if (!(timeline instanceof PlaylistMediaSource.PlaylistTimeline)) {
            return;
        }

        // Ignore events not from this MediaItem
        if (!((PlaylistMediaSource.PlaylistTimeline) timeline).isItemAt(player.getCurrentWindowIndex(), mediaItem)) {
            return;
        }

        // Get the periodIndex for this Break
        List<Timeline.Period> periods = ((PlaylistMediaSource.PlaylistTimeline) timeline).getPeriods(player.getCurrentWindowIndex());
        // The period is fetched with its uid filled in (the true flag), which isSamePeriod needs
        // to compare uids.
        Timeline.Period currentPeriod = timeline.getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period(), true);
        // Sums the ad group counts of the periods before the current one, turning the player's
        // per-period ad group index into an index into mediaItem's breaks. Example: periods with 2
        // and 3 ad groups, current period second, ad group 1 gives break 2 + 1 = 3. If no period
        // matches, the sum covers every period.
        int periodIndex = 0;
        for (Timeline.Period p : periods) {
            if (isSamePeriod(currentPeriod, p)) {
                break;
            }
            periodIndex += p.getAdGroupCount();
        }

        if (player.isPlayingAd()) { // Playing Ad

            currentBreakIndex = periodIndex + player.getCurrentAdGroupIndex();

            // First ad event after content: only remember the ad index.
            if (currentBreakItemIndex == -1) {
                currentBreakItemIndex = player.getCurrentAdIndexInAdGroup();
            } else if (player.getCurrentAdIndexInAdGroup() != currentBreakItemIndex) {

                // The player moved to another ad, so the one it left is settled before the index
                // moves on.
                settleCurrentBreakItem();

                currentBreakItemIndex = player.getCurrentAdIndexInAdGroup();
            } else if (player.getCurrentAdIndexInAdGroup() == currentBreakItemIndex && isOnPlayerError) {
                // The same ad failing again keeps the index, marks the item AD_DEACTIVATED and
                // rebuilds the timeline.
                markBreakItem(currentBreakIndex, currentBreakItemIndex, "AD_DEACTIVATED");
            }
        } else { // Playing Content
            // Returning to content settles the last ad and resets both indices, so the next ad
            // starts fresh; content events with no ad pending do nothing.
            if (currentBreakIndex != -1) {
                settleCurrentBreakItem();

                currentBreakItemIndex = -1;
                currentBreakIndex = -1;
            }
        }
    }

    /**
     * Settles the item that was playing: one without a group key is marked watched, a deactivated
     * one updates the timeline. An index past the break's items settles nothing.
     */
    private void settleCurrentBreakItem() {
        List<BreakItem> breakItems = ((Break<BreakItem>) mediaItem.getBreaks().get(currentBreakIndex)).getBreakItems();
        if (breakItems != null && !breakItems.isEmpty()
                && currentBreakItemIndex < breakItems.size()) {
            BreakItem currentAdBreakItem = breakItems.get(currentBreakItemIndex);

            // Only items without a group key get marked; one that already carries a key, from
            // setBreakGroupKey or an earlier mark, is never overwritten here.
            if (!currentAdBreakItem.hasGroupKey()) {
                markBreakItem(currentBreakIndex, currentBreakItemIndex, "AD_WATCHED");
            } else if (currentAdBreakItem.isDeactivated()) {
                // Ad deactivated, update our timeline
                callback.updateTimeline();
            }
        }
    }

    private static boolean isSamePeriod(Timeline.Period currentPeriod, Timeline.Period p) {
        // Period uids may be nested Pairs. p.uid matches the uid, either element of it, or any
        // element along the chain of second elements. Example: Pair(a, Pair(b, c)) matches a, b, c
        // and Pair(b, c).
        if (currentPeriod.uid.equals(p.uid)) {
            return true;
        }

        // Only the chain of second elements is walked; a Pair sitting in a first element is
        // compared as a whole.
        if (currentPeriod.uid instanceof Pair)
        {
            Pair periodId = (Pair)currentPeriod.uid;
            if (periodId.first.equals(p.uid) || periodId.second.equals(p.uid)) {
                return true;
            }

            while (periodId.second instanceof Pair) {
                periodId = (Pair)periodId.second;
                if (periodId.first.equals(p.uid) || periodId.second.equals(p.uid)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes one group key into every item of a break, replacing any per-item state string; being
     * static it needs no tracker instance and triggers no timeline update.
     */
    public static void setBreakGroupKey(MediaItem mediaItem, int breakIndex, String groupKey) {
        for (BreakItem item : ((Break<BreakItem>) mediaItem.getBreaks().get(breakIndex)).getBreakItems()) {
            item.setGroupKey(groupKey);
        }
    }

    /**
     * Each state write is followed by a timeline update, so the callback sees the new group key.
     */
    private void markBreakItem(int adBreakIndex, int itemIndex, String adState) {
        setBreakItemGroupKey(mediaItem, adBreakIndex, itemIndex, adState);
        callback.updateTimeline();
    }

    private static void setBreakItemGroupKey(MediaItem mediaItem, int breakIndex, int itemIndex, String groupKey) {
        BreakItem item = ((Break<BreakItem>) mediaItem.getBreaks().get(breakIndex)).getBreakItems().get(itemIndex);
        item.setGroupKey(groupKey);
    }
}
