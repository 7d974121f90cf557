package com.dratemex.mobile.client.android.player.ads;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * Told whether a media item of the playlist loaded. On an error, the failing source is handed on
 * so the listener can tell it to skip the item.
 */
public interface MediaItemLoadListener {
    void onLoadSuccess(MediaItem mediaItem);

    void onLoadError(MediaItem mediaItem, WeakReference<SourceErrorListener> errorListener);
}
