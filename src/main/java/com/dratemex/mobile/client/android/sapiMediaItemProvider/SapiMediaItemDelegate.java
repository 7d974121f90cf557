/*
 * Routes media-item requests to a provider chosen from the item's identifier and starts the
 * resulting request. getMediaItem and getRecommendedMediaItems cast the generic item and config to
 * their Sapi types and hand off to createRequest or createRecommendationsRequest. Both of those
 * wrap the caller's listener before building a provider. The wrapper copies presentation fields
 * from the requesting item onto every returned item that differs from it, then forwards the list,
 * so results inherit the caller's location, experience and display settings. Each request is
 * started before it is returned, and a null return means nothing was started.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import java.util.List;

public final class SapiMediaItemDelegate implements MediaItemDelegate {

    @Override
    public final MediaItemRequest getMediaItem(VideoAPITelemetryListener telemetryListener,
                                               MediaItem mediaItem,
                                               MediaItemResponseListener listener) {
        // The cast throws ClassCastException when the item is not a SapiMediaItem.
        return createRequest(telemetryListener, (SapiMediaItem) mediaItem, listener);
    }

    @Override
    public final boolean isRecommendationSupported() {
        // Because this always returns true, callers may rely on getRecommendedMediaItems for every
        // item handled here.
        return true;
    }

    @Override
    public final MediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener telemetryListener,
                                                           MediaItem mediaItem, MediaItemResponseListener listener, RecommendationsConfig config) {
        // Both casts are required: the config must be a SapiRecommendationsConfig, or a
        // ClassCastException is thrown.
        return createRecommendationsRequest(telemetryListener, (SapiMediaItem) mediaItem, listener, (SapiRecommendationsConfig) config);
    }

    @Override
    public final void getPingInformation(final long start, final long end, MediaItem item,
                                         PingResponseListener listener) {
        SapiMediaItem mediaItem = (SapiMediaItem) item;
        if (listener != null) {
            // Every ping is answered at once with null data and no request is made; a null
            // listener is skipped.
            listener.onPing(null);
        }
    }

    public final SapiMediaItemRequest createRequest(VideoAPITelemetryListener telemetryListener,
                                                    SapiMediaItem item, MediaItemResponseListener listener) {
        // The listener is wrapped before the provider is chosen, so whichever provider is built
        // reports through the field-copying wrapper.
        MediaItemResponseListener wrapped = wrapListener(item, listener);

        BaseMediaItemProvider provider = null;
        // The checks run in order of precedence: a uuid list wins over a channel id or name, which
        // wins over a single item. With no identifier the provider stays null and null is
        // returned.
        if (item.getMediaItemIdentifier() != null) {
            if (item.getMediaItemIdentifier().getUuidList() != null) {
                provider = new UuidListMediaItemProvider(item, telemetryListener, wrapped);
            } else if (item.getMediaItemIdentifier().getChannelId() != null ||
                    item.getMediaItemIdentifier().getChannelName() != null) {
                provider = new RecommendedMediaItemProvider(item, telemetryListener, wrapped);
            } else {
                provider = new SingleMediaItemProvider(item, telemetryListener, wrapped);
            }
        }
        // The provider may yield no request, so start() is called only on a non-null one.
        SapiMediaItemRequest request = provider != null ? provider.createRequest() : null;
        if (request != null) {
            request.start();
        }
        return request;
    }

    public final SapiMediaItemRequest createRecommendationsRequest(VideoAPITelemetryListener telemetryListener,
                                                                   SapiMediaItem item, MediaItemResponseListener listener,
                                                                   SapiRecommendationsConfig config) {
        MediaItemResponseListener wrapped = wrapListener(item, listener);
        // The start and count values from the config go straight into the provider constructor;
        // the config must be non-null.
        final int offset = config.getStart();
        final int limit = config.getCount();
        // Unlike createRequest, this path always builds a recommended provider, whatever
        // identifier the item carries.
        BaseMediaItemProvider provider = new RecommendedMediaItemProvider(item, telemetryListener, wrapped, offset, limit);
        SapiMediaItemRequest request = provider.createRequest();
        if (request != null) {
            request.start();
        }
        return request;
    }

    @NonNull
    private MediaItemResponseListener wrapListener(final SapiMediaItem item, final MediaItemResponseListener listener) {
        return new MediaItemResponseListener<MediaItem>() {
            @Override
            public void onMediaItemsAvailable(@NonNull List<MediaItem> mediaItems) {
                for (MediaItem itemCurrent : mediaItems) {
                    if (itemCurrent instanceof SapiMediaItem) {
                        SapiMediaItem current = (SapiMediaItem) itemCurrent;
                        // The equals check leaves the requested item itself untouched. A null
                        // requesting item means nothing is copied.
                        if (item != null && current != null && !item.equals(current)) {
                            current.setLocation(item.getLocation());
                            current.setExperienceName(item.getExperienceName());
                            current.setExperienceType(item.getExperienceType());
                            current.setVertical(item.isVertical());
                            current.setMimeType(item.getMimeType());
                            current.setAspectRatio(item.getAspectRatio());
                        }
                    }
                }
                // The same list instance, now changed in place, is forwarded. The caller's
                // listener must be non-null here.
                listener.onMediaItemsAvailable(mediaItems);
            }
        };
    }
}
