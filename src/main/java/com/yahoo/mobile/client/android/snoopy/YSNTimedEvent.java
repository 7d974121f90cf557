/*
 * Records a wall-clock start time and reports the milliseconds elapsed since then. Only this class
 * can change its private fields, and it never changes mIsTimed, so isTimed always returns true.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventTrigger;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventType;

import java.util.List;
import java.util.Map;

/**
 * This class encapsulates a timed event YSNEvent class.
 */
@Deprecated
public class YSNTimedEvent extends YSNEvent {

    private long mCreatedAt;
    private boolean mIsTimed = true;

    public YSNTimedEvent(YSNEventType eventType, String eventName, long spaceid,
            Map<String, Object> params, boolean fromUserInteraction, String containerType, String containerState,
            String screenName, long seqId, YSNEventTrigger eventTrigger, List<String> linkViews) {
        super(eventType, eventName, spaceid, params, null, fromUserInteraction, containerType, containerState,
                screenName, seqId, eventTrigger, linkViews, null);
    }

    /**
     * The object built here has mCreatedAt at 0, so start() must run on it before the elapsed time
     * means anything.
     */
    public YSNTimedEvent(YSNEvent event) {
        super(event);
    }

    /**
     * Start the timer.
     */
    public void start() {
        mCreatedAt = System.currentTimeMillis();
    }

    public boolean isTimed() {
        return mIsTimed;
    }

    /**
     * If start() was never called, mCreatedAt is 0 and the result is the full current epoch time
     * in milliseconds.
     */
    public long getTimeSinceEventCreation() {
        return System.currentTimeMillis() - mCreatedAt;
    }
}
