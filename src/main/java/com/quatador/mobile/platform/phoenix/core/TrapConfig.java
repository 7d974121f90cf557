/*
 * Parses a JSON configuration string into a list of traps and the time of the next check. Each
 * trap has a type and a handler URL. The parsed JSON is kept so toString returns it unchanged.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TrapConfig {
    private static final long DEFAULT_CHECK_INTERVAL_MS = TimeUnit.HOURS.toMillis(24);
    static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    Date nextCheckTime;
    List<Trap> traps;
    private JSONObject json;

    /*
     * Static Methods.
     */
    static TrapConfig parse(String configJson) throws JSONException {
        return new TrapConfig(new JSONObject(configJson));
    }

    /*
     * Private Methods.
     */
    private TrapConfig(JSONObject json) throws JSONException {
        this.json = json;
        // A missing response object or traps array makes the constructor, and so parse, throw
        // JSONException.
        JSONObject jsonResponse = json.getJSONObject("response");
        JSONArray jsonTraps = jsonResponse.getJSONArray("traps");
        int size = jsonTraps.length();
        traps = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject jsonTrap = jsonTraps.getJSONObject(i);
            traps.add(new Trap(jsonTrap));
        }

        long nextCheckTimestamp = 0L;
        try {
            // The timestamp is read in seconds; when it is missing or not numeric, the exception
            // is ignored and it stays 0.
            nextCheckTimestamp = jsonResponse.getInt("nextCheckTimestamp");
        } catch (JSONException e) {
        }
        // Zero means "not given" and schedules the check 24 hours from now; otherwise seconds
        // become milliseconds, so 60 gives a Date 60000 ms after the epoch.
        nextCheckTime = nextCheckTimestamp == 0 ? new Date(System.currentTimeMillis() + DEFAULT_CHECK_INTERVAL_MS) : new Date(nextCheckTimestamp * 1000);
    }

    /*
     * Overriding Methods.
     */
    @Override
    public String toString() {
        return json.toString();
    }

    /*
     * Sub Class.
     */
    static final class Trap {
        private String type;
        String handlerUrl;

        /**
         * Both "type" and handler.handlerUrl are required, and a single malformed trap fails the
         * whole parse.
         */
        Trap(JSONObject json) throws JSONException {
            this.type = json.getString("type");
            JSONObject handlerJson = json.getJSONObject("handler");
            this.handlerUrl = handlerJson.getString("handlerUrl");
        }
    }
}
