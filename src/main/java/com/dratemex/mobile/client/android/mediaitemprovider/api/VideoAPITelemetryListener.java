/*
 * Telemetry hooks for video API calls. Both methods default to doing nothing, so an implementation
 * overrides only the one it needs. Base is a ListenerRegistry that is itself such a listener and
 * repeats each call to all of its registered listeners.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.ListenerRegistry;

/**
 * Told about each call to the video API and its errors.
 */
public interface VideoAPITelemetryListener<T extends MediaItem> {

    default void onVideoApiCalled(@Nullable T mediaItem, String requestUrl, long requestLatency, int statusCode,
                          String responseLength, String responseString) {
    }

    default void onVideoApiError(String errorCode, String errorMessage) {
    }

    /**
     * Passes each call on to every registered listener.
     */
    class Base extends ListenerRegistry<VideoAPITelemetryListener> implements VideoAPITelemetryListener<MediaItem> {

        /**
         * The registry holds raw VideoAPITelemetryListener types, so this call is unchecked. The
         * media item, which may be null, is passed on to each listener unchanged.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void onVideoApiCalled(@Nullable MediaItem mediaItem, String requestUrl, long requestLatency,
                                     int statusCode, String responseLength, String responseString) {
            for (VideoAPITelemetryListener listener : mListeners) {
                listener.onVideoApiCalled(mediaItem, requestUrl, requestLatency, statusCode, responseLength,
                        responseString);
            }
        }

        @Override
        public void onVideoApiError(String errorCode, String errorMessage) {
            // Listeners are called one after another in the registry's order; if one throws, the
            // rest are not called.
            for (VideoAPITelemetryListener listener : mListeners) {
                listener.onVideoApiError(errorCode, errorMessage);
            }
        }
    }
}
