/*
 * Base for telemetry events that carry a live in-stream break item; concrete subclasses still
 * supply type() and the collector dispatch. The item is fixed at construction.
 * getOMCustomReferenceData pairs it with the video session id held in the inherited TelemetryEvent
 * state at the moment of the call, so its result depends on whether setVideoSession has already
 * run.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;

public abstract class AbstractLiveInStreamBreakItemEvent extends TelemetryEvent {

    private final LiveInStreamBreakItem liveInStreamBreakItem;

    public AbstractLiveInStreamBreakItemEvent(@NonNull LiveInStreamBreakItem liveInStreamBreakItem) {
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    public String getId() {
        return liveInStreamBreakItem.getId();
    }

    @Override
    public String toString() {
        return "AbstractLiveInStreamBreakItemEvent{" +
                "{customReferenceData= " + getOMCustomReferenceData() + "liveInStreamBreakItem=" + liveInStreamBreakItem + "} "
                + super.toString();
    }

    public LiveInStreamBreakItem getLiveInStreamBreakItem() {
        return liveInStreamBreakItem;
    }

    /**
     * Builds a new object on each call, and toString calls this too. When no video session is
     * attached, the placeholder text stands in for the session id.
     */
    public OMCustomReferenceData getOMCustomReferenceData() {
        String vObj = "{VideoSession==null}";
        VideoSession vSession = getVideoSession();
        if (vSession != null) {
            vObj = vSession.getVideoSessionId();
        }
        return new OMCustomReferenceData(liveInStreamBreakItem, vObj);
    }

}
