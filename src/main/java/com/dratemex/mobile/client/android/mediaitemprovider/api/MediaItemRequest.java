package com.dratemex.mobile.client.android.mediaitemprovider.api;

/**
 * A running request for media items that can be cancelled.
 */
public interface MediaItemRequest {
    void start();

    void cancel();
}
