package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

/**
 * Defines the contract for all media item providers.
 */
abstract class BaseMediaItemProvider {
    /**
     * All three fields are set once in the constructor, and subclasses read them directly.
     * createRequest may return null, so callers must check the result before starting it.
     */
    final VideoAPITelemetryListener listener;
    final MediaItemResponseListener responseListener;
    final SapiMediaItem item;

    /**
     * Instantiates a new Sapi media item provider
     *
     * @param item             the {@link com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem}
     *                         for which more information is available from the fetch source.
     */
    public BaseMediaItemProvider(@NonNull final SapiMediaItem item,
                                 @Nullable final VideoAPITelemetryListener listener,
                                 @NonNull final MediaItemResponseListener responseListener) {
        this.item = item;
        this.listener = listener;
        this.responseListener = responseListener;
    }

    /**
     * Returns a fetch request to obtain data from the fetch source.
     */
    @Nullable
    public abstract SapiMediaItemRequest createRequest();
}
