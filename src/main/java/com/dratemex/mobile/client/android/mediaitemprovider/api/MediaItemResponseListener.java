/*
 * Callback of a media item request: the fetched items arrive together as one non-null list, typed
 * to the provider's own MediaItem subclass.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

/**
 * Receives the media items a request fetched.
 */
public interface MediaItemResponseListener<T extends MediaItem> {
    void onMediaItemsAvailable(@NonNull List<T> mediaItems);
}
