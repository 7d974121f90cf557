/*
 * Supplies the preroll break for a media item. An active preroll already among the item's breaks
 * is returned at once; otherwise a PreRollAdInfoTask is started and its result is forwarded to the
 * listener. Only one task is kept, and each new fetch cancels the previous one. adObject exposes
 * the raw ad from the most recent fetch that reported back.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adbreak;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;

public final class SapiAdsDelegate implements AdsDelegate {

    PreRollAdInfoTask task;
    public AdObject adObject;

    @Override
    public final void getAdBreak(@NonNull MediaItem mediaItem, @NonNull final AdBreakResponseListener listener) {
        SapiMediaItem sapiMediaItem = (SapiMediaItem) mediaItem;
        // The first active break typed "preroll" is passed on synchronously, and no task is
        // started.
        if (sapiMediaItem.getBreaks() != null && !sapiMediaItem.getBreaks().isEmpty()) {
            for (Break aBreak : sapiMediaItem.getBreaks()) {
                if ("preroll".equals(aBreak.getType()) && aBreak.getActive()) {
                    listener.onAdBreakAvailable(aBreak);
                    return;
                }
            }
        }

        // Cancelling the previous task clears its callback in onCancelled, so a stale result does
        // not reach this listener.
        cancel();
        task = new PreRollAdInfoTask(sapiMediaItem, new BreakFetchTask.BreakCallback() {
            @Override
            public void onBreakReady(SapiBreak sapiBreak) {
                // The ad object is copied before the listener runs, so the listener reads this
                // fetch's. It stays null on a timeout if the ad call had not yet returned.
                adObject = task.adObject;
                listener.onAdBreakAvailable(sapiBreak);
            }
        });
        // The task takes no parameters. buildBreak reads everything from the media item.
        task.execute();
    }

    @Override
    public final void cancel() {
        // Before the first fetch there is no task, so this does nothing.
        if (task != null) {
            task.cancel(true);
        }
    }
}
