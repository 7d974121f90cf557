package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * Audio properties of a stream.
 */
public interface AudioStreamMetaData extends Parcelable {
    int getSamplingRate();

    int getChannels();

    int getBitrate();
}
