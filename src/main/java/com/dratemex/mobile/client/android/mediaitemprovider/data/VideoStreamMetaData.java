package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * Video properties of a stream.
 */
public interface VideoStreamMetaData extends Parcelable {
    int getWidth();

    int getHeight();

    int getBitrate();
}
