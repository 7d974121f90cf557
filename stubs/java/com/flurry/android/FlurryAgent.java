// Stand-in for the Flurry analytics agent (not to be taken from a registry): keeps the events it is given (the latest 500) and writes each to the log; no network.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import com.flurry.android.oath.OathAgent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static final int MAX_EVENTS = 500;

    /** One logged event. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;
        public final boolean timed;
        public final long timestamp = System.currentTimeMillis();

        Event(String name, Map<String, String> params, boolean timed) {
            this.name = name;
            this.params = params == null ? Collections.<String, String>emptyMap() : new HashMap<>(params);
            this.timed = timed;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    private static final ArrayDeque<Event> events = new ArrayDeque<>();
    private static final Map<String, Long> timedStarts = new HashMap<>();
    private static volatile String apiKey;
    private static volatile String sessionId;
    private static volatile String guid;
    private static volatile String versionName;
    private static volatile boolean reportLocation;
    private static volatile Consent consent;
    private static volatile boolean logEnabled;

    private FlurryAgent() {
    }

    public static final class Builder {
        private boolean logEnabled;
        private boolean pulseEnabled;
        private boolean includeBackgroundSessions;
        private boolean captureUncaughtExceptions;
        private Consent consent;
        private FlurryAgentListener listener;
        private final List<FlurryModule> modules = new ArrayList<>();

        public Builder withLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder withPulseEnabled(boolean enabled) {
            pulseEnabled = enabled;
            return this;
        }

        public Builder withIncludeBackgroundSessionsInMetrics(boolean include) {
            includeBackgroundSessions = include;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            captureUncaughtExceptions = capture;
            return this;
        }

        public Builder withConsent(Consent consent) {
            this.consent = consent;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withModule(FlurryModule module) {
            modules.add(module);
            return this;
        }

        /** Starts the agent: a new session, then the listener is told. */
        public void build(Context context, String key) {
            // Of the builder's settings, only the log flag, consent and listener are used. Pulse,
            // background-session metrics, uncaught-exception capture and the modules are stored
            // but have no effect, whereas the SDK acts on them.
            apiKey = key;
            FlurryAgent.logEnabled = logEnabled;
            FlurryAgent.consent = consent;
            sessionId = UUID.randomUUID().toString();
            if (guid == null) {
                guid = UUID.randomUUID().toString();
            }
            Log.i(TAG, "started with key " + key + ", session " + sessionId);
            if (listener != null) {
                listener.onSessionStarted();
            }
            OathAgent.notifyGuid(guid);
        }
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getGuid() {
        return guid;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static void setReportLocation(boolean report) {
        // The flag is stored but nothing reads it, so location reporting does not change here as
        // it would in the SDK.
        reportLocation = report;
    }

    public static Consent getConsent() {
        return consent;
    }

    public static boolean updateFlurryConsent(Consent newConsent) {
        if (newConsent == null) {
            return false;
        }
        consent = newConsent;
        return true;
    }

    public static void logEvent(String name, Map<String, String> params) {
        logEvent(name, params, false);
    }

    public static void logEvent(String name, Map<String, String> params, boolean timed) {
        if (name == null) {
            return;
        }
        Event event = new Event(name, params, timed);
        synchronized (events) {
            if (timed) {
                timedStarts.put(name, event.timestamp);
            }
            if (events.size() == MAX_EVENTS) {
                events.removeFirst();
            }
            events.addLast(event);
        }
        Log.i(TAG, "event " + event);
    }

    public static void endTimedEvent(String name, Map<String, String> params) {
        Long start;
        synchronized (events) {
            start = timedStarts.remove(name);
        }
        Map<String, String> all = params == null ? new HashMap<>() : new HashMap<>(params);
        if (start != null) {
            all.put("duration_ms", String.valueOf(System.currentTimeMillis() - start));
        }
        // Ending a timed event is recorded here as a separate event, named with ".end" and
        // carrying a duration_ms parameter. The SDK instead records the duration against the
        // original timed event.
        logEvent(name + ".end", all, false);
    }

    /** The events logged so far, oldest first. */
    public static List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
