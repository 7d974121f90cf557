package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;

/**
 * One rendition group of a {@link Source}: the streams it can be played from.
 */
public interface SourceItem<S extends Stream> extends Parcelable {
    /**
     * @return the streams of this item, may be null.
     */
    List<S> getStreams();
}
