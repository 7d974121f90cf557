/*
 * Thin layer over the Flurry agent's static calls; each method passes its arguments straight on.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the Flurry store's calls on to the Flurry agent.
 */
class YSNFlurryAgentProxy {

    private boolean reportLocation;

    void setVersionName(String versionName) {
        // A null version name is skipped rather than passed to Flurry.
        if (versionName != null) {
            FlurryAgent.setVersionName(versionName);
        }
    }

    void setReportLocation(boolean reportLocation) {
        this.reportLocation = reportLocation;
        FlurryAgent.setReportLocation(reportLocation);
    }

    void logEvent(String eventName, Map<String, String> params) {
        FlurryAgent.logEvent(eventName, params);
    }

    /**
     * The timed flag tells Flurry whether to time the event; endTimedEvent with the same name
     * closes it.
     */
    void startTimedEvent(String eventName, Map<String, String> params, boolean timed) {
        FlurryAgent.logEvent(eventName, params, timed);
    }

    void endTimedEvent(String eventName, Map<String, String> params) {
        FlurryAgent.endTimedEvent(eventName, params);
    }

    /** Logged as an event of that name carrying the value. */
    void setGlobalParameter(String eventName, String value) {
        // A global parameter becomes a one-off event named after the parameter, carrying its value
        // under the key "value"; nothing is kept for later events.
        Map<String, String> params = new HashMap<String, String>();
        params.put("value", value);
        FlurryAgent.logEvent(eventName, params);
    }
}
