package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.dratemex.mobile.client.android.player.AdBreakInfo;

import java.util.Collections;
import java.util.List;

/**
 * The ad breaks of a video announced so far, in announcement order.
 */
public class YAdBreaksManager {
    private final List<AdBreakInfo> adBreaks;

    public YAdBreaksManager(List<AdBreakInfo> adBreaks) {
        this.adBreaks = Collections.unmodifiableList(adBreaks);
    }

    public List<AdBreakInfo> getAdBreaks() {
        return adBreaks;
    }
}
