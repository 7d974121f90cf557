/*
 * Holds one analytics event as YSNSnoopy builds it and hands it to each matching store. Every
 * field is public and can be changed. The main constructor keeps the given maps and lists as they
 * are, while the copy constructor gives the copy its own parameter map and shares everything else
 * with the original.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventTrigger;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One analytics event as the stores receive it.
 */
public class YSNEvent {

    public YSNEventType mEventType;
    public String mEventName;
    public long mSpaceid;
    public Map<String, Object> mParams;
    public Map<String, String> mClickInfoMap;
    public boolean mFromUserInteraction;
    public String mContainerType;
    public String mContainerState;
    public String mScreenName;
    public long mSeqId;
    public YSNEventTrigger mEventTrigger;
    public List mLinkViews;
    public List<String> mParamPriority;
    /**
     * Neither constructor takes this as a parameter; YSNSnoopy.logEventTrigger sets it after
     * construction, and the copy constructor carries it over.
     */
    public String mSdkName;

    public YSNEvent(YSNEventType eventType, String eventName, long spaceid, Map<String, Object> params,
                    Map<String, String> clickInfoMap, boolean fromUserInteraction, String containerType,
                    String containerState, String screenName, long seqId, YSNEventTrigger eventTrigger,
                    List linkViews, List<String> paramPriority) {
        mEventType = eventType;
        mEventName = eventName;
        mSpaceid = spaceid;
        mParams = params;
        mClickInfoMap = clickInfoMap;
        mFromUserInteraction = fromUserInteraction;
        mContainerType = containerType;
        mContainerState = containerState;
        mScreenName = screenName;
        mSeqId = seqId;
        mEventTrigger = eventTrigger;
        mLinkViews = linkViews;
        mParamPriority = paramPriority;
    }

    /** A copy with its own parameter map. */
    public YSNEvent(YSNEvent event) {
        // Only the parameter map is duplicated, so adding or removing parameters on the copy
        // leaves the original alone, while changes to click info, link views or the priority list
        // show in both. A null parameter map stays null.
        this(event.mEventType, event.mEventName, event.mSpaceid,
                event.mParams == null ? null : new HashMap<String, Object>(event.mParams), event.mClickInfoMap,
                event.mFromUserInteraction, event.mContainerType, event.mContainerState, event.mScreenName,
                event.mSeqId, event.mEventTrigger, event.mLinkViews, event.mParamPriority);
        mSdkName = event.mSdkName;
    }

    @Override
    public String toString() {
        return "YSNEvent{" + mEventType + " " + mEventName + " " + mParams + "}";
    }
}
