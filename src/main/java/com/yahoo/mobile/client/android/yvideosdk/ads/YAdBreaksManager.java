package com.yahoo.mobile.client.android.yvideosdk.ads;

import java.util.Collections;
import java.util.List;

/**
 * The ad breaks of a video: where in the content (milliseconds) each break starts.
 */
public class YAdBreaksManager {
    private final List<Long> breakStartTimes;

    public YAdBreaksManager(List<Long> breakStartTimes) {
        this.breakStartTimes = Collections.unmodifiableList(breakStartTimes);
    }

    public List<Long> getBreakStartTimes() {
        return breakStartTimes;
    }
}
