package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * How the viewer may interact with a break item: seeking, skipping, chrome and click-through.
 */
public interface InteractionConfig extends Parcelable {
    boolean getAllowSeek();

    float getAllowSkipOffset();

    boolean getChromeLess();

    String getClickUrl();

    String getAdChoiceUrl();

    String getAdChoiceIcon();
}
