package com.yahoo.android.yconfig.internal.analytics;

import java.util.Map;
import java.util.Set;

/**
 * How the config SDK reports itself: global parameters on the app's analytics events and events
 * of its own (fetch results, errors), plus the device ids it sends with a fetch.
 */
public abstract class Analytics {

    public static final String ERROR_KEY = "_ycerr";
    public static final String ERROR_MESSAGE_KEY = "_ycerrmsg";

    protected final String eventName = "yconfig";
    protected final String featureIdParamName = "_ycfid";
    protected final String durationParamName = "_ycdur";
    protected final String tagsParamName = "_yctags";

    public abstract void setGlobalTags(Set<String> tags);

    public abstract void logTimedEvent(int featureId, long duration, Map<String, Object> extra);

    public abstract void logEvent(int featureId, Map<String, Object> extra);

    public abstract String getBcookie();

    public abstract void setGlobalParameter(String key, String value);

    public abstract String getDeviceId();

    /** Sends the config in force (experiment to bucket) as a summary event. */
    public void trackSummary(Map<String, Object> summary) {
        logEvent(0, summary);
    }
}
