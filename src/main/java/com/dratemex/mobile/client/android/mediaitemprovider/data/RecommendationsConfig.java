package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * The window of recommended items to fetch: the first index and how many.
 */
public interface RecommendationsConfig extends Parcelable {
    int getStart();

    int getCount();
}
