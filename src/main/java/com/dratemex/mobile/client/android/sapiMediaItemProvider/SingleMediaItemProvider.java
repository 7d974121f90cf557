/*
 * Turns one media item into a details fetch request through SapiRequestFactory.createItemRequest.
 * It returns no request when the item can be delivered as it is, or when there is nothing to look
 * up.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.DisplayUtils;

import java.util.Collections;

class SingleMediaItemProvider extends BaseMediaItemProvider {
    private static final String TAG = "b";

    public SingleMediaItemProvider(final SapiMediaItem item, @Nullable VideoAPITelemetryListener listener,
                                   @NonNull MediaItemResponseListener responseListener) {
        super(item, listener, responseListener);
    }

    /**
     * Returns a fetch request to obtain data from the fetch source.
     */
    @Override
    @Nullable
    public final SapiMediaItemRequest createRequest() {
        Log.d(TAG, "getMediaItemFetchRequest " + this);
        final SapiMediaItem mediaItem = item;

        // Returns null in three cases. The first is a null item. The second is an item that
        // already has a source and no live state; it goes straight to the response listener as a
        // one-item list instead of being fetched. The third is an item with no identifier or id,
        // and nothing is reported for it.
        if (mediaItem == null) {
            return null;
        } else if (mediaItem.getSource() != null && TextUtils.isEmpty(mediaItem.getLiveState())) {
            responseListener.onMediaItemsAvailable(Collections.singletonList(mediaItem));
            return null;
        } else if (mediaItem.getMediaItemIdentifier() == null || mediaItem.getMediaItemIdentifier().getId() == null) {
            return null;
        }

        // Start fetching additional details about the media.
        final int imageSizes = DisplayUtils.getDisplayWidth(Resources.getSystem());

        // createItemRequest reads the identifier's id, which the checks above make sure is
        // non-null.
        return SapiRequestFactory.createItemRequest(mediaItem, listener, responseListener);
    }
}
