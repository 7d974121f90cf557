package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * An ad break in the delivery schedule of a media item: where it starts and the items it plays.
 */
public interface Break<I extends BreakItem> extends Parcelable {
    String getType();

    String getId();

    /**
     * @return the offset of the break into the content, in seconds.
     */
    float getStartOffset();

    List<I> getBreakItems();

    Map<String, String> getCustomInfo();

    float getStartTime();

    float getBackToLiveDuration();

    boolean getActive();
}
