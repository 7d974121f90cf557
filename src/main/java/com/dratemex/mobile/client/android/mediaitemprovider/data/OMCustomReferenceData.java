/*
 * Builds a dot-separated reference string from a video session id and a break item's id and
 * creative id; toString returns that same string.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import androidx.annotation.NonNull;

public class OMCustomReferenceData {

    @NonNull
    private final String videoSessionId;
    @NonNull
    final LiveInStreamBreakItem liveInStreamBreakItem;

    public OMCustomReferenceData(LiveInStreamBreakItem liveInStreamBreakItem, String videoSessionId) {
        this.liveInStreamBreakItem = liveInStreamBreakItem;
        this.videoSessionId = videoSessionId;
    }

    /**
     * For session "s1", item id 7 and creative "c9" the result is "s1.7.c9". The item's values are
     * read on every call, not cached.
     */
    public String asOMString(){
        return videoSessionId + "." + liveInStreamBreakItem.getId() + "." + liveInStreamBreakItem.getCreativeId();
    }

    @Override
    public String toString() {
        return asOMString();
    }
}
