package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;
import android.text.TextUtils;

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

    /**
     * @return whether the item has a source with a streaming URL to play.
     */
    default boolean hasValidSource() {
        Source source = getSource();
        return source != null && !TextUtils.isEmpty(source.getStreamingUrl());
    }

    /**
     * @return whether a state (such as "AD_WATCHED") has been written into the item's group key.
     */
    boolean hasGroupKey();

    /**
     * Marks the item with a state, "AD_WATCHED" or "AD_DEACTIVATED".
     */
    void setGroupKey(String groupKey);

    /**
     * @return whether the item was taken out of play (its stream failed or never came).
     */
    boolean isDeactivated();

    /**
     * Takes the item out of play; a break's timeline marks it failed from then on.
     */
    void deactivate();
}
