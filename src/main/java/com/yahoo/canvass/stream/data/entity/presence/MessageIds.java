package com.yahoo.canvass.stream.data.entity.presence;

import android.text.TextUtils;

import java.util.Map;

/**
 * The ids of the messages on screen, sent as one comma-separated query value.
 */
public class MessageIds {

    private final Map<String, Integer> positions;

    public MessageIds(Map<String, Integer> positions) {
        this.positions = positions;
    }

    @Override
    public String toString() {
        return positions == null ? "" : TextUtils.join(",", positions.keySet());
    }
}
