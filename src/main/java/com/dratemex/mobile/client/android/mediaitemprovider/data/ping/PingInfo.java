package com.dratemex.mobile.client.android.mediaitemprovider.data.ping;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.List;

/**
 * The answer to a ping for a live media item: the breaks scheduled since the last ping and when
 * to ping next.
 */
public class PingInfo {
    private final List<Break> breakItems;
    private final long nextTime;

    /**
     * @param breakItems the breaks to add to the media item, may be null
     * @param nextTime   the play time in seconds at which the next ping is due
     */
    public PingInfo(List<Break> breakItems, long nextTime) {
        this.breakItems = breakItems;
        this.nextTime = nextTime;
    }

    public List<Break> getBreakItems() {
        return breakItems;
    }

    public long getNextTime() {
        return nextTime;
    }
}
