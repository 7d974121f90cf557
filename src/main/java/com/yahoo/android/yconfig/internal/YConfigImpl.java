/*
 * Implements YConfig as one process-wide instance. The constructor wires FetchSettings,
 * ParamResolver, ConfigUpdater and ConfigSnapshot onto an EventBus. It then starts the
 * "YInitYConfigSDK" thread, which reads the cached experiment id, any stored bucket selection and
 * default_config.json, puts the first ConfigValues into snapshotHolder, and sets ready; getConfig
 * blocks until then. fetch() and sync() keep a foreground count, and the first fetch() calls
 * reset(). reset() dispatches a StartingState event carrying a FetchContext, whose FetchCallback
 * posts results back through mainHandler and clears fetching. Static counters record successes and
 * errors, and fetchLock is shared with every ConfigValue handed out.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.yahoo.android.yconfig.ConfigValue;
import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.ConfigListener;
import com.yahoo.android.yconfig.ConfigObserver;
import com.yahoo.android.yconfig.ResourceIds;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.YConfigEnvironment;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.analytics.SnoopyAnalytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.fetch.StartingState;
import com.yahoo.android.yconfig.internal.loader.AssetStore;
import com.yahoo.android.yconfig.internal.loader.FetchParams;
import com.yahoo.android.yconfig.internal.params.ParamResolver;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.SharedStringUtils;

import events.bus.core.EventBus;
import events.bus.core.EventDispatcher;

import java.net.CookieManager;
import java.net.CookieStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * YConfigImpl - internal implementation of the YConfig
 */
public final class YConfigImpl extends YConfig {

    private static final String TAG = "YCONFIG";

    /**
     * The init thread sets ready under this lock and calls notifyAll; getConfig waits on it.
     */
    private static final Object initLock = new Object();
    /**
     * Bound to the main looper, so every task FetchCallback posts runs on the main thread,
     * whichever thread delivered the fetch result.
     */
    final Handler mainHandler;
    private FetchContext fetchRequest;
    FetchSettings settings;
    private Context context;
    private EventDispatcher eventManager;
    AssetStore assetStore;

    // optional sdk information
    private List<CustomParam> sdkInfos;

    // environment
    private YConfigEnvironment environment;

    /**
     * all listeners configured by setCallback();
     */
    List<ConfigListener> listeners;
    /**
     * current config
     */
    private ConfigSnapshot snapshotHolder;

    /**
     * Assigned only on the init thread, so it stays null until that thread reaches the
     * ExperimentManager step.
     */
    ExperimentManager bucketSelector;
    private ParamResolver mappingStore;
    /**
     * whether there is a fetch in progress, true while fetching
     */
    volatile boolean fetching;
    /**
     * Set in the finally of the snapshot step, so a failure while parsing or building the snapshot
     * still releases threads blocked in getConfig.
     */
    private volatile boolean ready;
    /**
     * whether the values has been updated, true after a fetch finished
     */
    volatile boolean updated;
    ArrayList<ConfigObserver> fetchCallbacks;
    ConfigUpdater sessionTracker;

    private ExecutorService executor;
    private Hashtable<String, String> filters;

    private String experimentsPrefsName;
    /**
     * Volatile so the double-checked lookup in getOrCreateInstance never sees a half-built instance.
     */
    private static volatile YConfig instance;

    // Instance of analytics
    private static Analytics analytics;
    // cookies
    private static CookieStore cookieStore = new CookieManager().getCookieStore();

    /**
     * FetchCallback.onFinished calls notifyAll on it when a fetch ends, and getConfig passes it to
     * each ConfigValue it creates.
     */
    static final Object fetchLock = new Object();
    private static final Object successLock = new Object();
    private static final Object errorLock = new Object();
    /**
     * Both counters change only under their own locks, successLock and errorLock; the getters read
     * them without a lock.
     */
    private static int successCount = 0;
    private static int errorCount = 0;

    /**
     * Set by the init thread when a bucket selection file exists. While it is true, reset() builds
     * and dispatches no fetch request.
     */
    private static boolean bucketFileReady = false;

    /**
     * fetch() adds one and sync() takes one away, and only the step from 0 to 1 calls reset(). For
     * example, fetch, fetch, sync, sync, fetch calls reset on the first and the fifth call.
     */
    private int foregroundCount;

    /**
     * Uses double-checked locking on the volatile field. Only the first caller's context is used,
     * and later callers get the same instance whatever context they pass.
     */
    public static YConfig getOrCreateInstance(final Context context) {
        if(instance == null) {
            synchronized (YConfig.class) {
                if(instance == null) {
                    instance = new YConfigImpl(context);
                }
            }
        }
        return instance;
    }

    public static int getSuccessCount() {
        return successCount;
    }

    public static int getErrorCount() {
        return errorCount;
    }

    public static void incrementSuccessCount() {
        synchronized (successLock) {
            successCount++;
        }
    }

    public static void incrementErrorCount() {
        synchronized (errorLock) {
            errorCount++;
        }
    }

    public static Analytics getAnalytics() {
        return analytics;
    }

    private YConfigImpl(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<>();
        this.fetching = false;
        this.ready = false;
        this.updated = false;
        this.fetchCallbacks = new ArrayList<>();
        this.executor = Executors.newSingleThreadExecutor();
        this.filters = new Hashtable<>();
        this.foregroundCount = 0;
        // analytics is static, so getAnalytics() returns null until the first getOrCreateInstance
        // call reaches this line.
        this.analytics = new SnoopyAnalytics();

        // A null context throws IllegalArgumentException, so no instance is stored and a later
        // call tries again.
        if (context == null) {
            throw new IllegalArgumentException("Null context");
        }

        // Keeps the application context, so the singleton does not hold on to whatever Activity or
        // other context was passed in.
        this.context = context.getApplicationContext();
        final EventBus evb = EventBus.create(this.context, false);
        IOUtils.init(this.context);
        experimentsPrefsName = this.context.getPackageName() + ".experiments";
        /* fetch control */
        settings = new FetchSettings(this.context);
        evb.register(settings);

        this.eventManager = evb.dispatcher;

        assetStore = new AssetStore(this.context);

        // Setup the sdk info
        sdkInfos = new ArrayList<>();
        // If either string is empty, sdkInfos starts empty; putParameter can still add entries
        // later.
        String sdkName = context.getString(ResourceIds.StringIds.YCONFIG_SDK_NAME);
        String sdkVer = context.getString(ResourceIds.StringIds.YCONFIG_SDK_VERSION);
        if (SharedStringUtils.isEmpty(sdkName) || SharedStringUtils.isEmpty(sdkVer)) {
            Log.warn(TAG, "SDK_NAME and/or SDK_VERSION is/are missing from config.xml.");
        } else {
            CustomParam sdkInfo = new CustomParam(sdkName, sdkVer);
            sdkInfos.add(sdkInfo);
        }

        // Setup the environment
        String env = this.context.getString(ResourceIds.StringIds.TRAFFIC_SPLITTER_ENV);
        // Starts at PRODUCTION; only the three names checked below, in any letter case, change it.
        environment = YConfigEnvironment.PRODUCTION;
        if (env == null) {
            environment = YConfigEnvironment.PRODUCTION;
        } else if (env.equalsIgnoreCase("PRODUCTION")) {
            environment = YConfigEnvironment.PRODUCTION;
        } else if (env.equalsIgnoreCase("STAGING")) {
            environment = YConfigEnvironment.STAGING;
        } else if (env.equalsIgnoreCase("DEV")) {
            environment = YConfigEnvironment.DEV;
        }

        // ParamResolver gets the environment known at this point. setEnvironment later changes
        // only this.environment, which reset() uses to pick the request URL.
        mappingStore = new ParamResolver(this.context, sdkInfos, environment);
        evb.register(mappingStore);

        sessionTracker = new ConfigUpdater();
        evb.register(sessionTracker);

        snapshotHolder = new ConfigSnapshot();
        evb.register(snapshotHolder);

        // The filters are loaded once here and sent with every request through FetchParams in
        // reset().
        filters = loadFilters();

        // Do this calculations on a background thread
        Runnable prepareRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    // A failure to lower the priority is only logged; the rest of the setup still
                    // runs.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Exception e) {
                    Log.error(TAG, "Exception!", e);
                }

                /* find experiments fetched in the last launch */
                String selectedExpId = null;
                try {
                    // When no "latest" entry exists, selectedExpId becomes "". If reading throws,
                    // it stays null and is passed as null to parseSelections.
                    JSONObject cachedLabel = IOUtils.readYUIDMapping();
                    if (cachedLabel == null) {
                        cachedLabel = new JSONObject();
                    }
                    String latest = cachedLabel.optString("latest");
                    if (SharedStringUtils.isEmpty(latest)) {
                        selectedExpId = "";
                    } else {
                        selectedExpId = IOUtils.readCachedExpByEtag(latest);
                    }
                } catch (Exception e) {
                    incrementErrorCount();
                    Log.error(TAG, "Exception!", e);
                }

                // read the default config file
                DefaultConfigLoader defaultLoader = null;
                try {
                    defaultLoader = new DefaultConfigLoader(YConfigImpl.this.context);
                } catch (Exception e) {
                    incrementErrorCount();
                    Log.error(TAG, "Exception!", e);
                }

                // Built outside any try block, so an exception here or in the bucket step below
                // ends the thread before the snapshot try and its finally run.
                bucketSelector = new ExperimentManager(YConfigImpl.this.context, settings, environment, sdkInfos, sessionTracker, mappingStore);

                // apply the previously stored bucket selection, if there is one
                if (IOUtils.doesBucketSelectionFileExist()) {
                    // The stored selection is merged on top of the defaults for this label and
                    // applied. selectedExpId is then taken from the "optin" cache entry, so the
                    // snapshot below parses that entry instead.
                    bucketSelector.label = selectedExpId;
                    if (bucketSelector != null) {
                        bucketSelector.fetchExperiments(assetStore);

                        JSONObject defaultSelections = bucketSelector.loadDefaultSelection(bucketSelector.label);
                        JSONObject yapps = IOUtils.readBucketSelection();
                        JSONObject current = ExperimentManager.mergeSelections(defaultSelections, yapps);
                        Log.debug(TAG, "Current bucket selection is " + current.toString());
                        bucketSelector.applySelections(current);
                    }
                    try {
                        // If this read throws, selectedExpId keeps the value read from "latest".
                        selectedExpId = IOUtils.readCachedExpByEtag("optin");
                    } catch (Exception e) {
                        // ignore
                    }
                    bucketFileReady = true;
                }

                // build the initial snapshot
                try {
                    // null when DefaultConfigLoader failed to build, or when its file could not be
                    // read.
                    String cache = defaultLoader == null ? null : defaultLoader.defaultConfigJson;
                    HashMap<String, String> yuidSelection = new HashMap<>();

                    ExperimentParser parser = new ExperimentParser();

                    HashMap<ConfigKey, Object> config;
                    HashMap<ConfigKey, Object> cachedConfig = null;
                    HashMap<ConfigKey, Object> defaultConfig = null;

                    StringBuilder sb = new StringBuilder();
                    try {
                        // Parsing fills sb with the text later sent as _ycidx and fills
                        // yuidSelection with the mapping given to ConfigValues.
                        cachedConfig = parser.parseSelections(mappingStore, selectedExpId, sb, yuidSelection);
                    } catch (Exception e) {
                        // On a parse failure cachedConfig stays null, the _ycupdidx and _ycidx
                        // analytics parameters are set to "0", and a NOT_VALID_JSON event is
                        // logged.
                        incrementErrorCount();

                        try {
                            new JSONObject("{ \"experiments\" : {} }");
                            if (analytics != null) {
                                analytics.setGlobalParameter("_ycupdidx", "0");
                                analytics.setGlobalParameter("_ycidx", "0");
                            }
                        } catch (Exception expE) {
                            incrementErrorCount();
                            Log.debug(TAG, "Exception ", expE);
                        }
                        if (analytics != null) {
                            ConfigException configException = new ConfigException(
                                    ConfigException.ErrorCode.NOT_VALID_JSON, e.toString());
                            HashMap<String, Object> errorMap = new HashMap<>();
                            errorMap.put(Analytics.ERROR_MESSAGE_KEY, "Cache file will be replaced with empty file");
                            analytics.logEvent(configException.errorCode.mCode, errorMap);
                        }
                    }
                    try {
                        HashMap<String, String> dummyMap = new HashMap<>();
                        defaultConfig = parser.parseSelections(mappingStore, cache, null, dummyMap);
                        HashMap<ConfigKey, Object> defaultConfDefaults = parser.parseDefaults(mappingStore, cache, null);
                        // Values from parseDefaults replace selection values that share a key.
                        defaultConfig.putAll(defaultConfDefaults);
                    } catch (Exception e) {
                        incrementErrorCount();
                    }

                    if(cachedConfig == null) {
                        cachedConfig = new HashMap<>();
                    }

                    if(defaultConfig == null) {
                        defaultConfig = new HashMap<>();
                    }
                    // Cached values are put last, so they win over defaults for the same key. For
                    // example, a default of a=1 and a cached a=2 leave a=2.
                    defaultConfig.putAll(cachedConfig);

                    config = defaultConfig;

                    ConfigValues initial = new ConfigValues(config, yuidSelection);
                    snapshotHolder.values = initial;

                    // The HashSet removes repeated values, so _t holds each distinct value once,
                    // joined by commas in no fixed order.
                    Set<String> ycidx = new HashSet<>();
                    if (initial.stringValues != null) {
                        ycidx.addAll(initial.stringValues.values());
                    }
                    analytics.setGlobalParameter("_t", TextUtils.join(",", ycidx));

                    analytics.setGlobalTags(snapshotHolder.getAllKeys());

                    // _ycidx is set only when parsing wrote something into sb; otherwise any value
                    // already set, such as the "0" from the failure path, stays.
                    if (sb.length() > 0) {
                        analytics.setGlobalParameter("_ycidx", sb.toString());
                    }

                } catch (Exception e) {
                    incrementErrorCount();
                    Log.error(TAG, "Exception in preparing for original snapShot", e);
                } finally {
                    synchronized (initLock) {
                        ready = true;
                        initLock.notifyAll();
                    }
                }
            }
        };

        Thread t = new Thread(prepareRunnable, "YInitYConfigSDK");
        t.start();

        // Runs on the constructing thread, so it may happen before the init thread finishes.
        analytics.setGlobalParameter("_ycinit", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void fetch() {
        foregroundCount++;
        if (foregroundCount == 1) {
            if (settings.debugLogging) {
                Log.debug(TAG, "App enters foreground. Fetch again."); //$NON-NLS-1$
            }
            this.reset();
        }
    }

    @Override
    public void setOptedOut(boolean flag) {
        settings.fetchEnabled = true;
    }

    @Override
    public void setEnvironment(YConfigEnvironment env) {
        this.environment = env;
    }

    @Override
    public void reset() {
        // Does nothing while fetching is disabled, or while an earlier fetch has not reached
        // FetchCallback.onFinished, which is the only code shown that clears fetching.
        if (!settings.fetchEnabled) {
            if (settings.debugLogging) {
                Log.debug(TAG, "Experimentation is disabled. Does not to fetch."); //$NON-NLS-1$
            }
            return;
        }

        if (fetching) {
            if (settings.debugLogging) {
                Log.debug(TAG, "Preventing re-entry..."); //$NON-NLS-1$
            }
            return;
        }

        // Set before the request is built, so a second reset() arriving meanwhile returns at the
        // check above.
        fetching = true;
        if (settings.debugLogging) {
            Log.debug(TAG, "Setup started"); //$NON-NLS-1$
        }

        if (!bucketFileReady) {
            fetchRequest = new FetchContext();

            // get the endpoint
            String url = environment.getUrl(settings.debugLogging, context);
            // Sends "0" as the update index when there is no sessionTracker.
            FetchParams params = new FetchParams(context, sdkInfos, analytics.getDeviceId(),
                sessionTracker == null ? "0" : sessionTracker.getUpdateIndex(), filters);
            fetchRequest.request = assetStore.createRequest(url, params);
            fetchRequest.background = false;
            // Passing false means only ConfigListeners are notified; fetchCallbacks is neither
            // walked nor cleared for this fetch.
            fetchRequest.callback = new FetchCallback(this, false);
            eventManager.dispatch(StartingState.class, fetchRequest, null);
        }
    }

    @Override
    public void setDebugEnabled(boolean debug) {
        settings.debugLogging = debug;
    }

    @Override
    public ConfigValue getDefaultConfig() {
        return getConfig(context.getPackageName());
    }

    @Override
    public ConfigValue getConfig(String account) {

        // Blocks whichever thread calls it, the main thread included, until the init thread sets
        // ready. An interrupt is logged and the wait goes on.
        synchronized (initLock) {
            while (!ready) {
                try {
                    initLock.wait();
                } catch (InterruptedException e) {
                    Log.error(TAG, "Interrupted Exception!", e);
                }
            }
        }

        // Returns a new ConfigValue on each call, all backed by the same snapshotHolder and
        // fetchLock.
        return new ConfigValue(this.context, account, fetchLock, snapshotHolder);
    }

    @Override
    public void setCallback(ConfigListener cb) {
        // Duplicates are found by identity (==), so a different object that is equal to a
        // registered one is still added.
        synchronized (listeners) {
            final int limit = listeners.size();
            for (int i = 0; i < limit; i++) {
                if (listeners.get(i) == cb) {
                    Log.warn(TAG, "The listener is already registered"); //$NON-NLS-1$
                    return;
                }
            }

            listeners.add(cb);
        }
    }

    /**
     * Put optional sdk information
     * @param name Sdk name
     * @param version Sdk version
     * @return YConfig instance
     */
    @Override
    public YConfig putParameter(String name, String version) {
        if (SharedStringUtils.isEmpty(name) || SharedStringUtils.isEmpty(version)) {
            Log.warn(TAG, "SDK_NAME and/or SDK_VERSION is/are missing from config.xml.");
        } else {
            CustomParam sdkInfo = new CustomParam(name, version);
            // sdkInfos is the same list given to ParamResolver and ExperimentManager, and to
            // FetchParams on each reset(), so entries added here go with later requests.
            sdkInfos.add(sdkInfo);
        }
        return this;
    }

    @Override
    public List<String> getKeys() {

        // Copies the field into a local so the null check and the read below use the same object.
        ConfigSnapshot holder = snapshotHolder;
        if (holder == null) {
            return new ArrayList<>();
        }

        ConfigValues cache = holder.values;

        Set<String> keys = new HashSet<>();
        if (cache != null && cache.stringValues != null) {
            keys.addAll(cache.stringValues.values());
        }

        // Check the default values.
        cache = snapshotHolder.defaults;
        if (cache != null && cache.stringValues != null) {
            keys.addAll(cache.stringValues.values());
        }

        return new ArrayList<>(keys);
    }

    @Override
    public void sync() {
        foregroundCount--;
    }

    /**
     * For example, 120000 becomes 300000, 7200000 becomes 3600000, and 600000 is kept as it is.
     */
    @Override
    public void setRefreshInterval(long refreshInterval) {
        // clamp the interval to between 5 minutes and 1 hour
        if (refreshInterval > 3600000) {
            settings.fetchIntervalMs = 3600000;
        } else if (refreshInterval < 5 * 60 * 1000) {
            settings.fetchIntervalMs = 5 * 60 * 1000;
        } else {
            settings.fetchIntervalMs = refreshInterval;
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns false until the first fetch reaches FetchCallback.onFinished.
        return updated;
    }

    private Hashtable<String, String> loadFilters() {
        // Copies every entry of the "YCONFIG_FILTER" preferences as it is; an empty preferences
        // file gives an empty table.
        Hashtable hashtable = new Hashtable<>();
        SharedPreferences pref = context.getSharedPreferences("YCONFIG_FILTER", Context.MODE_PRIVATE);
        Map<String, ?> items = pref.getAll();
        if (items != null) {
            for (Map.Entry<String, ?> e : items.entrySet()) {
                hashtable.put(e.getKey(), e.getValue());
            }
        }
        return hashtable;
    }

}
