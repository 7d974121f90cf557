package com.dratemex.mobile.client.android.player.ads;

import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.g_2;
import com.google.android.exoplayer2.h_2;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Tracks ad playback for one MediaItem. Break items are marked by writing a state into their group
 * key, and callback rebuilds the timeline after each mark.
 */
public class AdBreakTracker extends PlayerEventAdapter {

    private static final String TAG = "l";

    private final MediaItem mediaItem;
    private final AdsMediaSource2 callback;
    private final h_2 player;

    /**
     * -1 means no break or item is being tracked.
     */
    private int currentBreakIndex = -1;
    private int currentBreakItemIndex = -1;

    public AdBreakTracker(MediaItem mediaItem ,AdsMediaSource2 callback,h_2 player) {
        this.mediaItem = mediaItem;
        this.callback = callback;
        this.player = player;
    }

    @Override
    public final void a(boolean playWhenReady, int state) {
        updateAdBreakState(false);
    }

    @Override
    public final void a(g_2 error) {
        Log.d(TAG, " onPlayerError " + error.getMessage());
        // Only this path can mark the current item AD_DEACTIVATED.
        updateAdBreakState(true);
    }

    @Override
    public final void b(int reason) {
        updateAdBreakState(false);
    }

    private void updateAdBreakState(boolean isOnPlayerError) {
        ac timeline = player.q();

        // Ignore events not from PlaylistTimeline
        if (!(timeline instanceof PlaylistMediaSource.PlaylistTimeline)) {
            return;
        }

        // Ignore events not from this MediaItem
        if (!((PlaylistMediaSource.PlaylistTimeline) timeline).isItemAt(player.h(), mediaItem)) {
            return;
        }

        // Get the periodIndex for this Break
        List<ac.a_2> periods = ((PlaylistMediaSource.PlaylistTimeline) timeline).getPeriodsForWindow(player.h());
        ac.a_2 currentPeriod = timeline.a(player.g(), new ac.a_2(), true);
        int periodIndex = 0;
        for (ac.a_2 p : periods) {
            if (isSamePeriod(currentPeriod, p)) {
                break;
            }
            periodIndex += p.f.b;
        }

        if (player.m()) { // Playing Ad

            currentBreakIndex = periodIndex + player.n();

            // The first ad event of a break only records the item index.
            if (currentBreakItemIndex == -1) {
                currentBreakItemIndex = player.o();
            } else if (player.o() != currentBreakItemIndex) {

                List<BreakItem> breakItems = mediaItem.getBreaks().get(currentBreakIndex).getBreakItems();
                if (breakItems != null && !breakItems.isEmpty()
                        && currentBreakItemIndex < breakItems.size()) {
                    BreakItem currentAdBreakItem = breakItems.get(currentBreakItemIndex);

                    if (!currentAdBreakItem.hasGroupKey()) {
                        markBreakItem(currentBreakIndex, currentBreakItemIndex, "AD_WATCHED");
                    } else if (currentAdBreakItem.isDeactivated()) {
                        // Ad deactivated, update our timeline
                        callback.updateTimeline();
                    }
                }

                currentBreakItemIndex = player.o();
            } else if (player.o() == currentBreakItemIndex && isOnPlayerError) {
                markBreakItem(currentBreakIndex, currentBreakItemIndex, "AD_DEACTIVATED");
            }
        } else { // Playing Content
            // Returning to content settles the last item the same way, then resets both indices to
            // -1.
            if (currentBreakIndex != -1) {
                List<BreakItem> breakItems = mediaItem.getBreaks().get(currentBreakIndex).getBreakItems();
                BreakItem currentAdBreakItem = breakItems.get(currentBreakItemIndex);

                if (!currentAdBreakItem.hasGroupKey()) {
                    markBreakItem(currentBreakIndex, currentBreakItemIndex, "AD_WATCHED");
                } else if (currentAdBreakItem.isDeactivated()) {
                    // Ad deactivated, update our timeline
                    callback.updateTimeline();
                }

                currentBreakItemIndex = -1;
                currentBreakIndex = -1;
            }
        }
    }

    private static boolean isSamePeriod(ac.a_2 currentPeriod, ac.a_2 p) {
        // Period uids may be nested Pairs. p.b matches the uid, either element of it, or any
        // element along the chain of second elements. Example: Pair(a, Pair(b, c)) matches a, b, c
        // and Pair(b, c).
        if (currentPeriod.b.equals(p.b)) {
            return true;
        }

        if (currentPeriod.b instanceof Pair)
        {
            Pair periodId = (Pair)currentPeriod.b;
            if (periodId.first.equals(p.b) || periodId.second.equals(p.b)) {
                return true;
            }

            while (periodId.second instanceof Pair) {
                periodId = (Pair)periodId.second;
                if (periodId.first.equals(p.b) || periodId.second.equals(p.b)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void setBreakGroupKey(MediaItem mediaItem, int breakIndex, String groupKey) {
        for (BreakItem item : mediaItem.getBreaks().get(breakIndex).getBreakItems()) {
            item.setGroupKey(groupKey);
        }
    }

    /**
     * Once the state is written as the group key, hasGroupKey is true, so the watched branch never
     * marks this item again.
     */
    private void markBreakItem(int adBreakIndex, int itemIndex, String adState) {
        setBreakItemGroupKey(mediaItem, adBreakIndex, itemIndex, adState);
        callback.updateTimeline();
    }

    private static void setBreakItemGroupKey(MediaItem mediaItem, int breakIndex, int itemIndex, String groupKey) {
        BreakItem item = mediaItem.getBreaks().get(breakIndex).getBreakItems().get(itemIndex);
        item.setGroupKey(groupKey);
    }
}
