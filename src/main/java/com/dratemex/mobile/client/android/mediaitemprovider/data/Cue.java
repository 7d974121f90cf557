package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * A timed marker in the media, with a start time, a duration and its content.
 */
public interface Cue extends Parcelable {

    /**
     * Shared -1 marker. Compare against this constant rather than a bare literal.
     */
    long NOT_FOUND = -1;

    /**
     * May be null, unlike getUnderlyingContent, so check it before use.
     */
    @Nullable
    JsonObject getParsedContent();

    JsonObject getUnderlyingContent();

    String getUnderlyingType();

    String getType();

    // rawStartTimeMS of cue
    long getRawStartTimeMS();

    // startTimeMS of cue
    long getStartTimeMS();

    // duration of cue
    long getDurationMS();
}
