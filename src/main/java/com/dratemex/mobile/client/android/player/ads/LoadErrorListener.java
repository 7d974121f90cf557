/*
 * Reacts to item load results: a success is ignored, and an error tells the weakly held
 * SourceErrorListener, if it is still reachable, to skip the invalid item.
 */
package com.dratemex.mobile.client.android.player.ads;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * Listens for item load errors from the ListenableItemProvider.
 */
public final class LoadErrorListener implements MediaItemLoadListener {

    @Override
    public final void onLoadSuccess(MediaItem mediaItem) {
    }

    @Override
    public final void onLoadError(MediaItem mediaItem, WeakReference<SourceErrorListener> errorListener) {
        SourceErrorListener relatedTracker;
        // The referent may already be collected, in which case the error is dropped.
        if ((relatedTracker = errorListener.get()) != null) {
            relatedTracker.onSkipInvalid();
        }
    }
}
