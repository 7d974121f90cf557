package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.Map;

/**
 * A single item of a {@link Break}, such as one ad.
 */
public interface BreakItem extends Parcelable {
    String getId();

    String getType();

    /**
     * @return the duration in seconds.
     */
    float getDuration();

    Source getSource();

    Map<String, String> getCustomInfo();

    InteractionConfig getConfig();
}
