/*
 * Each log method builds a YSNEvent stamped with the next number from one shared counter and a
 * copy of the caller's parameters, so later changes by the caller don't reach the stores. dispatch
 * then checks started and matches reason-code bits. The instance monitor guards start and the
 * foreground count, and the globalParams monitor guards global parameters and store registration.
 * The copy-on-write store list lets dispatch run without either lock.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.flurry.android.Consent;
import com.yahoo.cookie.provider.CookieProviderFactory;
import com.yahoo.mobile.client.android.snoopy.util.TypeSafeMap;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The analytics tracker. start() sets it up from the options the app gives (space id, Flurry key,
 * environment, log level, consent) with the Flurry forwarding store, and has the bcookie cache
 * follow the app's cookie provider; every event then goes to each
 * store whose reason code shares a bit with the event's (1 Flurry, 2 YI13N, 3 both). Global
 * parameters are kept and handed to stores as they are added. Events logged before start are
 * dropped.
 */
public class YSNSnoopy {

    private static final String TAG = "YSNSnoopy";
    private static final YSNSnoopy instance = new YSNSnoopy();

    public enum YSNEnvironment {
        DEVELOPMENT, DOGFOOD, PRODUCTION
    }

    public enum YSNFlavor {
        DEVELOPMENT, DOGFOOD, PRODUCTION
    }

    public enum YSNLogLevel {
        YSNLogLevelNone(0), YSNLogLevelBasic(1), YSNLogLevelVerbose(2);

        private final int val;

        YSNLogLevel(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }

    public enum YSNEventType {
        STANDARD, SCREENVIEW, TIMED_START, TIMED_END, NOTIFICATION, LIFECYCLE, CLICK
    }

    public enum YSNEventTrigger {
        LIFECYCLE, SCROLL, SWIPE, ZOOM, ROTATE_SCREEN, TAP, SCREEN_VIEW, NOTIFICATION, UNCATEGORIZED
    }

    public enum YSNTelemetryEventType {
        YSNTelemetryEventTypeNetworkComm, YSNTelemetryEventTypeTimeable
    }

    /** The options that start reads. */
    public static final class OPTIONS_KEY {
        public static final TypeSafeMap.Key<Application> APPLICATION = TypeSafeMap.Key.with("application");
        public static final TypeSafeMap.Key<Long> SPACE_ID = TypeSafeMap.Key.with("spaceid");
        public static final TypeSafeMap.Key<String> FLURRY_KEY = TypeSafeMap.Key.with("flurrykey");
        public static final TypeSafeMap.Key<YSNEnvironment> ENVIRONMENT = TypeSafeMap.Key.with("environment");
        public static final TypeSafeMap.Key<YSNFlavor> FLAVOR = TypeSafeMap.Key.with("flavor");
        public static final TypeSafeMap.Key<YSNLogLevel> LOG_LEVEL = TypeSafeMap.Key.with("loglevel");
        public static final TypeSafeMap.Key<Boolean> ENABLE_FLURRY_PULSE = TypeSafeMap.Key.with("flurrypulse");
        public static final TypeSafeMap.Key<Consent> FLURRY_CONSENT = TypeSafeMap.Key.with("flurryconsent");

        private OPTIONS_KEY() {
        }
    }

    /** The start options, made with the three every app gives. */
    public static final class YSNTypeSafeMap extends TypeSafeMap {
        /**
         * Sets only the application, Flurry key and space id, so start falls back to its defaults
         * for the rest: production environment, no logging, pulse off and a null consent.
         */
        public static YSNTypeSafeMap with(Application application, String flurryKey, long spaceId) {
            YSNTypeSafeMap map = new YSNTypeSafeMap();
            map.put(OPTIONS_KEY.APPLICATION, application);
            map.put(OPTIONS_KEY.FLURRY_KEY, flurryKey);
            map.put(OPTIONS_KEY.SPACE_ID, spaceId);
            return map;
        }
    }

    /**
     * Copy-on-write, so dispatch can iterate without locking while addStore adds a store.
     */
    private final List<YSNEventStore> stores = new CopyOnWriteArrayList<YSNEventStore>();
    /**
     * Guarded by its own monitor, which addStore and setGlobalParameter also hold while they call
     * stores.
     */
    private final Map<String, String> globalParams = new HashMap<String, String>();
    /**
     * incrementAndGet makes the first event number 1 and gives each event a distinct number across
     * threads.
     */
    private final AtomicLong seqId = new AtomicLong();
    private final Random random = new Random();
    /**
     * Written inside the synchronized start but read by dispatch without the lock, hence volatile.
     */
    private volatile boolean started;
    private volatile long spaceId;
    private volatile YSNEnvironment environment = YSNEnvironment.PRODUCTION;
    /**
     * Guarded by the instance monitor; it counts activities between onActivityStarted and
     * onActivityStopped.
     */
    private int startedActivities;

    YSNSnoopy() {
    }

    public static YSNSnoopy getInstance() {
        return instance;
    }

    /** Sets the tracker up; only the first call counts. */
    public synchronized void start(YSNTypeSafeMap options) {
        if (started) {
            return;
        }
        Application application = options.get(OPTIONS_KEY.APPLICATION);
        Long space = options.get(OPTIONS_KEY.SPACE_ID);
        // A missing space id becomes 0, which getApplicationSpaceId then returns as "0".
        spaceId = space == null ? 0 : space;
        YSNEnvironment env = options.get(OPTIONS_KEY.ENVIRONMENT);
        environment = env == null ? YSNEnvironment.PRODUCTION : env;
        YSNLogLevel logLevel = options.get(OPTIONS_KEY.LOG_LEVEL);
        Boolean pulse = options.get(OPTIONS_KEY.ENABLE_FLURRY_PULSE);
        // The Flurry store is added before started is set, so any event that sees started as true
        // finds it; the store also receives any global parameters set before start.
        addStore(new YSNFlurryForwardingStore(application, options.get(OPTIONS_KEY.FLURRY_KEY),
                logLevel == null ? YSNLogLevel.YSNLogLevelNone : logLevel, environment,
                pulse != null && pulse, null, null, false, false, options.get(OPTIONS_KEY.FLURRY_CONSENT)));
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new ForegroundTracker());
            // The bcookie cache (YIDCookie) follows the app's cookie provider from here on.
            YIDCookie.fetchCookieData(CookieProviderFactory.getInstance(application), null);
        }
        // Set last, so an exception above leaves the tracker unstarted and start can be called
        // again.
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Adds a store; it receives the global parameters set so far. */
    public void addStore(YSNEventStore store) {
        synchronized (globalParams) {
            // Replay happens before the store joins the list, under the lock setGlobalParameter
            // holds, so a parameter set at the same moment reaches the new store once, neither
            // missed nor doubled.
            for (Map.Entry<String, String> param : globalParams.entrySet()) {
                store.setGlobalParameter(param.getKey(), param.getValue());
            }
            stores.add(store);
        }
    }

    public void setGlobalParameter(String name, String value) {
        // A null name is ignored; a null value is kept and passed on.
        if (name == null) {
            return;
        }
        synchronized (globalParams) {
            globalParams.put(name, value);
            for (YSNEventStore store : stores) {
                store.setGlobalParameter(name, value);
            }
        }
    }

    public Map<String, String> getGlobalParameters() {
        synchronized (globalParams) {
            // Returns a snapshot, so the caller can't change the kept parameters.
            return new HashMap<String, String>(globalParams);
        }
    }

    public String getApplicationSpaceId() {
        return String.valueOf(spaceId);
    }

    public YSNEnvironment getEnvironment() {
        return environment;
    }

    public synchronized boolean isAppForeground() {
        // Stays false for good if start had no application, since no lifecycle callbacks were then
        // registered.
        return startedActivities > 0;
    }

    /** A standard event of the app's space. */
    public void logEvent(String eventName, boolean fromUserInteraction, Map<String, Object> params, int reasonCode) {
        dispatch(new YSNEvent(YSNEventType.STANDARD, eventName, spaceId, copy(params), null, fromUserInteraction,
                null, null, null, seqId.incrementAndGet(), YSNEventTrigger.UNCATEGORIZED, null, null), reasonCode);
    }

    public void logEventTrigger(String eventName, YSNEventType eventType, long space, boolean fromUserInteraction,
                                Map<String, ?> params, List<Map<String, String>> linkedViews, int reasonCode,
                                String sdkName, YSNEventTrigger trigger, List<String> paramPriority) {
        // A space of 0 means the app's own space id from start.
        YSNEvent event = new YSNEvent(eventType, eventName, space == 0 ? spaceId : space,
                copy(params), null, fromUserInteraction, null, null, null, seqId.incrementAndGet(), trigger,
                linkedViews, paramPriority);
        event.mSdkName = sdkName;
        dispatch(event, reasonCode);
    }

    /**
     * An event sent straight to a log host, kept for samplingRate percent of the calls.
     */
    public void logDirectEvent(String eventName, Map<String, ?> params, int samplingRate, String hostName) {
        // samplingRate is a percentage. nextInt(100) draws 0 to 99, so a rate of 25 keeps draws 0
        // to 24, about a quarter of calls. A rate of 0 or less keeps none, and 100 or more keeps
        // all.
        if (samplingRate <= 0 || random.nextInt(100) >= samplingRate) {
            return;
        }
        Map<String, Object> all = copy(params);
        if (hostName != null) {
            // The host rides along as an ordinary parameter under _host, so a caller parameter
            // with that name is overwritten.
            all.put("_host", hostName);
        }
        // Reason code 3 reaches every store whose code has bit 1 or bit 2 set.
        dispatch(new YSNEvent(YSNEventType.STANDARD, eventName, spaceId, all, null, false, null, null,
                null, seqId.incrementAndGet(), YSNEventTrigger.UNCATEGORIZED, null, null), 3);
    }

    public void logTelemetry(YSNTelemetryEventType type, String json) {
        // The event is named after the telemetry type, carries the JSON string as its one
        // parameter, and goes out with reason code 3 like direct events.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("telemetry", json);
        dispatch(new YSNEvent(YSNEventType.STANDARD, type.name(), spaceId, params, null, false, null,
                null, null, seqId.incrementAndGet(), YSNEventTrigger.UNCATEGORIZED, null, null), 3);
    }

    /** Sends the privacy state (the cached bcookie) as a global parameter. */
    public void logPrivacyPolicyGlobalParams() {
        // Nothing is sent while the cookie cache has no bcookie; a later call is needed once it
        // does.
        String bcookie = YIDCookie.getCachedBcookie();
        if (bcookie != null) {
            setGlobalParameter("bcookie", bcookie);
        }
    }

    private void dispatch(YSNEvent event, int reasonCode) {
        if (!started) {
            Log.debug(TAG, "Not started, dropping " + event);
            return;
        }
        for (YSNEventStore store : stores) {
            // Bitwise match: for example, reason code 2 reaches a store whose code is 2 or 3 but
            // not one whose code is 1.
            if ((store.getValidReasonCodeForStore() & reasonCode) != 0) {
                store.store(event);
            }
        }
    }

    /**
     * Always a new mutable map, empty for null, so callers' maps are never changed and
     * logDirectEvent can add to the result.
     */
    private static Map<String, Object> copy(Map<String, ?> params) {
        return params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
    }

    private final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (YSNSnoopy.this) {
                startedActivities++;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (YSNSnoopy.this) {
                // Clamped at 0, so a stop without a counted start, such as for an activity already
                // started when start registered this tracker, can't make the count negative.
                startedActivities = Math.max(0, startedActivities - 1);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
