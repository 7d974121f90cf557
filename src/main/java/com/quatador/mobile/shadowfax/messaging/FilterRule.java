package com.quatador.mobile.shadowfax.messaging;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One rule of a MessageFilter and the listener for the messages it matches. The path's first
 * segment names a key of the message data, later segments walk into that value as JSON; with a
 * matcher value the end of the path must equal it, without one it only has to exist. A rule with
 * no path matches every message.
 */
public final class FilterRule {
    final List<String> segments = new ArrayList<>();
    public final Matcher matcher = new Matcher();
    public NotificationHandler.NotificationListener handler;

    public FilterRule path(@NonNull String segment) {
        segments.add(segment);
        return this;
    }

    public static final class Matcher {
        String expected;

        public Matcher withEqual(@NonNull String value) {
            expected = value;
            return this;
        }
    }

    boolean matches(@NonNull RemoteMessage message) {
        if (segments.isEmpty()) {
            return true;
        }
        Map<String, String> data = message.getData();
        String value = data == null ? null : data.get(segments.get(0));
        for (int i = 1; i < segments.size() && value != null; i++) {
            try {
                JSONObject json = new JSONObject(value);
                value = json.has(segments.get(i)) ? json.getString(segments.get(i)) : null;
            } catch (JSONException e) {
                value = null;
            }
        }
        if (value == null) {
            return false;
        }
        return matcher.expected == null || matcher.expected.equals(value);
    }
}
