package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.DisplayUtils;

/**
 * Fetches every id in the identifier's uuid list with a single request.
 */
final class UuidListMediaItemProvider extends BaseMediaItemProvider {

    /**
     * Instantiates a new Sapi media item provider
     *
     * @param item             the {@link com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem}
     *                         for which more information is available from the fetch source.
     */
    public UuidListMediaItemProvider(@NonNull SapiMediaItem item, @Nullable VideoAPITelemetryListener listener, @NonNull MediaItemResponseListener responseListener) {
        super(item, listener, responseListener);
    }

    /**
     * Returns a fetch request to obtain data from the fetch source.
     */
    @Override
    public final SapiMediaItemRequest createRequest() {

        // The item and its identifier must be non-null. A null or empty uuid list still produces a
        // request, with no ids.
        return SapiRequestFactory.createUuidListRequest(item,
                item.getMediaItemIdentifier().getUuidList(),
                DisplayUtils.getDisplayWidth(Resources.getSystem()), listener, responseListener);
    }

}
