package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * What identifies a media item at its provider: its id, the provider's base URL and an optional
 * query string.
 */
public interface MediaItemIdentifier extends Parcelable {
    String getId();

    String getBaseUrl();

    String getQueryString();
}
