package com.yahoo.mobile.client.android.yvideosdk.analytics;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The streaming-measurement events (play, pause, end) of one player, each with its labels, in
 * the order they were sent. The comScore library itself is not part of the app, so events are
 * kept and logged here.
 */
public class ComScore {
    private static final String TAG = "ComScore";

    public static final int EVENT_PLAY = 0;
    public static final int EVENT_PAUSE = 2;
    public static final int EVENT_PLAY_CONTENT = 3;
    public static final int EVENT_END = 4;

    private final List<Map<String, String>> sentEvents = new ArrayList<>();

    public void notify(int eventType, Map<String, String> labels) {
        Map<String, String> event = new HashMap<>(labels);
        event.put("ns_st_ev", String.valueOf(eventType));
        sentEvents.add(event);
        Log.debug(TAG, "comScore event " + event);
    }

    public List<Map<String, String>> getSentEvents() {
        return Collections.unmodifiableList(sentEvents);
    }
}
