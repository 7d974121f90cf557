/*
 * Implements the Yi13n tracking API as an actor. Public calls either submit work to the actor
 * itself or capture a timestamp and submit to the serial deferredQueue. The constructor counts
 * inits in SharedPreferences and submits an init task that builds the providers, serializers,
 * uploader and transfer manager, registers this object as their listener, and schedules FlushTask.
 * onDataRefreshed and onSnapshot keep the latest snapshots in fields and resume deferredQueue once
 * app, device, reachability and cookie data are all present. Queued tasks then build Event objects
 * from those fields and baseParams and hand them to eventDispatcher.
 */
package com.yahoo.analytics.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieProviderFactory;
import com.yahoo.cookie.provider.CookieSnapshot;
import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;
import com.yahoo.analytics.yi13n.ClickTarget;
import com.yahoo.analytics.yi13n.EventCallback;
import com.yahoo.analytics.yi13n.EventParams;
import com.yahoo.analytics.yi13n.TelemetryData;
import com.yahoo.analytics.yi13n.Yi13n;
import com.yahoo.analytics.yi13n.Yi13nHolder;
import com.yahoo.analytics.yi13n.core.AppData;
import com.yahoo.analytics.yi13n.core.DataCallbacks;
import com.yahoo.analytics.yi13n.core.DataRefresh;
import com.yahoo.analytics.yi13n.core.DataSnapshot;
import com.yahoo.analytics.yi13n.core.DeviceData;
import com.yahoo.analytics.yi13n.core.Event;
import com.yahoo.analytics.yi13n.core.LifecycleData;
import com.yahoo.analytics.yi13n.core.LocationData;
import com.yahoo.analytics.yi13n.core.ReachabilityData;
import com.yahoo.analytics.yi13n.core.StringUtils;

/**
 * YI13N implementation: wires up the data providers and queues tracking events
 * on a deferred queue until the initial data has been collected.
 */
public class Yi13nImpl extends ThreadConfinedExecutor implements CookieProvider.CookieProviderListener, DataRefresh.DataRefreshListener  , Yi13n{
    
    /**
     * Created in the init task and linked both ways with transferManager. setCookie forwards
     * cookies to it once it exists.
     */
    private Uploader uploader;
    /**
     * Receives every Event built by enqueueEvent and is flushed by flush(). Pause and moderate
     * memory-trim states release it. It is constructed on top of sessionTracker.
     */
    private InMemorySerializer eventDispatcher;
    private FileSerializer sessionTracker;

    /**
     * Package-private so LocationTask can call updateLocation on it. It is null until the init
     * task runs, which setLocationTrackingEnabled checks before use.
     */
    LocationDataProvider locationDataProvider;
    private AppDataProvider appDataProvider;
    private DeviceDataProvider deviceDataProvider;
    private ReachabilityDataProvider reachabilityDataProvider;

    private LifeCycleDataProvider lifecycleDataProvider;
    private CookieProvider bcookieProvider;
    private VNodeDataProvider vnodeDataProvider;
    /**
     * Handles the events from queueEvent, queueDirectEvent and logDirect, which skip Event
     * building and eventDispatcher.
     */
    private LogDirectProvider logDirectProvider;

    /**
     * Its refresh listener reports a count that forceRefresh keeps in fileCount for the q_resumed
     * event.
     */
    private TransferManager transferManager;

    //Serial executor
    protected SerialExecutor deferredQueue;

    /**
     * Only the preference bookkeeping, the _yinit base param and the deferred queue are set up
     * synchronously. Everything else runs in the init task submitted at the end, so the providers
     * and serializers stay null until the actor executes it.
     */
    public Yi13nImpl(
            ActorSystem system, 
            AppDataProvider appDataProvider,
            DeviceDataProvider deviceDataProvider,
            LocationDataProvider locDataProvider,
            ReachabilityDataProvider reachabilityDataProvider,
            VNodeDataProvider vnodeDataProvider,
            CookieProvider cookieProvider,
            LifeCycleDataProvider lifecycleDataProvider,
            Properties config,
            Application app){            	
        super("YI13N", system);

        // storagePrefix and prefsName are static, so each constructed instance overwrites the
        // values every instance reads.
        context = app.getApplicationContext();
        storagePrefix = StringUtils.getStoragePrefix(context);
        prefsName = storagePrefix + "I13NINIT";

        // Failures are ignored here. prefsEditor then stays null, and the later preference writes,
        // each wrapped in try, are skipped.
        try {
        	prefsEditor = context.getApplicationContext().getSharedPreferences(prefsName, 0).edit();
        } catch (Exception ignore) {
        }

        // Log the number of times yi13n is init
        final long initCount = getInitCount();
        long nextInitCount = 1L + initCount;
        try {
            prefsEditor.putLong("I13NINITNUM", nextInitCount);
            prefsEditor.apply();
        } catch (Exception ignore) {
        }

        // Get time stamp start time
		this.startTime = System.currentTimeMillis();

        // baseParams has no initializer, so this normally creates the empty object that the
        // setBaseParam tasks copy from.
        if(baseParams == null){
            baseParams = new JSONObject();
        }
        // _yinit holds the construction time in milliseconds as a string. setBaseParam only
        // submits a task, so it runs on the actor ahead of the init task submitted below.
        final String ts = new Long(startTime).toString();
        setBaseParam("_yinit", ts);

        this.config = config;

        // deferredQueue is created once per instance. deferredPending marks it as waiting for the
        // first complete data set, and the resume check in onDataRefreshed or onSnapshot clears
        // the flag.
        if (this.deferredQueue == null) {
            this.deferredQueue = this.createSerialExecutor("Deferred queue for YI13N actor created");
            deferredPending = true;
        }

        // A missing or non-numeric appspid makes parseLong throw, so construction fails. appSpid
        // is the platform id used by the logEvent, logPageView and telemetry calls that take none.
        this.appSpid = Long.parseLong(this.config.getProperty("appspid"));

        // Alias for the instance, used inside the anonymous task where this would mean the
        // Runnable.
        final Yi13nImpl target = this;

        // Init task. It runs on the actor after the constructor returns, so calls made before it
        // executes find the providers and serializers still null.
        this.submit(new Runnable(){

            @Override
            public final void run() {

                // Stores the versionCode of the com.google.android.gms package as an Integer base
                // param. If the package is absent or the lookup fails, only a warning is logged
                // and no param is set.
                try {
                    setBaseParam("gps_version", Integer.valueOf(context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode));
                }catch(Exception e) {
                    Yi13nLogger.warn(CLS_NAME,"Can not retrieve gp version");
                }

                if (cutoffDate == null) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(2018, 3, 20);
                    cutoffDate = cal.getTime();
                }

                // events are sent when no devmode is configured or devmode is PROD
                String devModeProperty = config.getProperty("devmode");
                // devMode is true when devmode is empty or equals PROD. queueEvent and
                // queueDirectEvent drop events while it is false, including any call made before
                // this line runs.
                devMode = StringUtils.isEmpty(devModeProperty) || devModeProperty.equals(Yi13n.Environment.PROD.toString());

                // consoleLoggingEnabled is static, so once any instance switches it on, later
                // instances never switch it off.
                if (consoleLoggingEnabled == false) {
                    String consoleEnabled = config.getProperty("enable_console_logging");
                    if(StringUtils.isEmpty(consoleEnabled)==false && consoleEnabled.equalsIgnoreCase("true")){
                        consoleLoggingEnabled = true;
                    }
                }

                // create the data providers
                AppDataProvider presetAppDataProvider = null;
                if(presetAppDataProvider==null){
                    target.appDataProvider = new AppDataProvider("AppDataProvider", system, config, context);
                }else{
                    target.appDataProvider = presetAppDataProvider;
                }
                // Registration makes refreshed app data arrive through onDataRefreshed. The
                // device, location, reachability and lifecycle providers below are registered the
                // same way.
                target.appDataProvider.registerListener(target);

                DeviceDataProvider presetDeviceDataProvider = null;
                if(presetDeviceDataProvider==null){
                    target.deviceDataProvider = new DeviceDataProvider("DeviceDataProvider", system, config, context);
                }else{
                    target.deviceDataProvider = presetDeviceDataProvider;
                }
                target.deviceDataProvider.registerListener(target);

                LocationDataProvider presetLocationDataProvider = null;
                if(presetLocationDataProvider==null){
                    locationDataProvider = new LocationDataProvider("LocationDataProvider", system, config, context);
                }else{
                    locationDataProvider = presetLocationDataProvider;
                }
                locationDataProvider.registerListener(target);

                ReachabilityDataProvider presetReachabilityDataProvider = null;
                if(presetReachabilityDataProvider==null){
                    target.reachabilityDataProvider = new ReachabilityDataProvider("ReachabilityDataProvider", system, config, context);
                }else{
                    target.reachabilityDataProvider = presetReachabilityDataProvider;
                }
                target.reachabilityDataProvider.registerListener(target);

                VNodeDataProvider presetVNodeDataProvider = null;
                if(presetVNodeDataProvider==null){
                    target.vnodeDataProvider = new VNodeDataProvider("VNodeDataProvider", system, config, context, null);
                }else{
                    target.vnodeDataProvider = presetVNodeDataProvider;
                }

                VNodeDataProvider secondPresetVNodeDataProvider = null;
                if(secondPresetVNodeDataProvider==null){
                    target.vnodeDataProvider = new VNodeDataProvider("VNodeDataProvider", system, config, context, null);
                }else{
                    target.vnodeDataProvider = secondPresetVNodeDataProvider;
                }

                LifeCycleDataProvider presetLifecycleDataProvider = null;
                if(presetLifecycleDataProvider==null){
                    // The lifecycle provider is built from the Application rather than the
                    // context. Its snapshots drive the flush, release and data-quality handling in
                    // onDataRefreshed.
                    target.lifecycleDataProvider = new LifeCycleDataProvider("LifeCycleDataProvider", system, config, app);
                }else{
                    target.lifecycleDataProvider = presetLifecycleDataProvider;
                }
                target.lifecycleDataProvider.registerListener(target);

                CookieProvider presetCookieProvider = null;
                if(presetCookieProvider==null){
                    // The cookie provider comes from CookieProviderFactory. addListener routes its
                    // snapshots to onSnapshot, which supplies cookieData, one of the four inputs
                    // that gate the deferred queue.
                    bcookieProvider = CookieProviderFactory.getInstance(context);
                }else{
                    bcookieProvider = presetCookieProvider;
                }
                bcookieProvider.addListener(target);

                // sessionTracker has to exist before eventDispatcher, which is constructed with
                // it.
                sessionTracker = new FileSerializer(system, config, "", context, target.vnodeDataProvider, bcookieProvider);
                eventDispatcher = new InMemorySerializer(system, sessionTracker, config, context);

                // transferManager and uploader refer to each other, so both are built first and
                // then linked with the two setters. The vnode provider also receives
                // transferManager.
                transferManager = new TransferManager("TransferManager", system, config, context, target.vnodeDataProvider, target.reachabilityDataProvider);

                uploader = new Uploader(system, config, context, target.vnodeDataProvider, bcookieProvider);
                uploader.setTransferManager(transferManager);

                transferManager.setUploader(uploader);

                target.vnodeDataProvider.setTransferManager(transferManager);

                // logDirectProvider is built last because it takes the reachability, cookie, app,
                // device and vnode providers created above.
                logDirectProvider = new LogDirectProvider(system, target.reachabilityDataProvider, bcookieProvider, target.appDataProvider, target.deviceDataProvider, target.vnodeDataProvider, config, context);

                //send initialization event
                EventParams params = new EventParams();
                // initCount is the value read before the constructor's increment.
                params.put("_yinitcnt", initCount);
                // _deferred=1 reports that an earlier instance stored its start time but never
                // reached the resume that clears the key. Example: if the key holds {1000} and
                // startTime is 5000, the key is removed. If it holds {1000, 5000} because this
                // instance already persisted, it is reset to {5000} so this instance's own entry
                // survives.
                if (hasDeferredQueue()) {
                    params.put("_deferred", 1);
                    try {
                        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(prefsName, 0);
                        Set<String> deferQueueTimeSnapshot = preferences.getStringSet("I13NDEFERQUEUE", null);
                        if (deferQueueTimeSnapshot  != null && deferQueueTimeSnapshot.size() != 0) {
                            if (deferQueueTimeSnapshot.contains(String.valueOf(startTime))) {
                                deferQueueTimeSnapshot = new HashSet<>();
                                deferQueueTimeSnapshot.add(String.valueOf(startTime));
                                prefsEditor.putStringSet("I13NDEFERQUEUE", deferQueueTimeSnapshot);
                            } else {
                                prefsEditor.remove("I13NDEFERQUEUE");
                            }

                            prefsEditor.apply();
                        }

                    } catch (Exception e) {
                    }
                }

                // getEventAudit lists the key names in the audit preferences file, such as [a, b].
                // They are sent once as _memev, and the file is then cleared so the next init does
                // not report them again.
                if (!StringUtils.isEmpty(getEventAudit())) {
                    params.put("_memev", getEventAudit());
                    try {
                        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(storagePrefix + "I13NEVENTAUDIT", 0);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear().apply();
                    } catch (Exception e) {
                    }
                }

                // The init event goes through logEvent and enqueueEvent. That calls
                // persistDeferQueue, which records this startTime in I13NDEFERQUEUE until the
                // queue resumes.
                sendDataQualityEvent("init", params);

                // The flush timer has its own single thread. FlushTask only calls flush, which
                // hands the real work to deferredQueue.
                flushExecutor = Executors.newSingleThreadScheduledExecutor();

                //check and adjust the flush freq.
                try {
                    // A missing flushfreq makes toString throw, and a non-numeric one makes
                    // parseInt throw; both fall back to 27 seconds. The result is clamped to
                    // 20..45, so 10 becomes 20 and 60 becomes 45.
                    flushFrequency = Integer.parseInt(config.get("flushfreq").toString());
                } catch (Exception e) {
                    flushFrequency = DEFAULT_FLUSH_FREQUENCY;
                }
                if (flushFrequency < MIN_FLUSH_FREQUENCY) {
                    flushFrequency = MIN_FLUSH_FREQUENCY;
                } else if (flushFrequency > MAX_FLUSH_FREQUENCY) {
                    flushFrequency = MAX_FLUSH_FREQUENCY;
                }

                // schedule the flush task
                flushExecutor.scheduleAtFixedRate(new FlushTask(target),
                        flushFrequency, flushFrequency, TimeUnit.SECONDS);
            }
            ;
        });
    }

    /**
     * Returns the stored init count, or 1 when the key is absent or the preferences cannot be
     * read.
     */
    private long getInitCount() {
        long count = 1L;
        try {
            count = context.getApplicationContext().getSharedPreferences(prefsName, 0).getLong("I13NINITNUM", 1L);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Adds this instance's startTime, as a string, to the persisted I13NDEFERQUEUE set, at most
     * once per instance. The set from getStringSet is copied before adding because
     * SharedPreferences does not allow modifying the returned set. The entry stays until the
     * deferred queue resumes, so a run that ends earlier leaves it for the next instance's
     * hasDeferredQueue.
     */
    private void persistDeferQueue () {
        if (deferQueuePersisted)
            return;
        try {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(prefsName, 0);
            Set<String> deferQueue = preferences.getStringSet("I13NDEFERQUEUE", null);
            if (deferQueue == null || deferQueue.size() == 0) {
                deferQueue = new HashSet<>();
                deferQueue.add(String.valueOf(startTime));
                prefsEditor.putStringSet("I13NDEFERQUEUE", deferQueue);
            } else {
                deferQueue = new HashSet<>(deferQueue);
                deferQueue.add(String.valueOf(startTime));
                prefsEditor.putStringSet("I13NDEFERQUEUE", deferQueue);
            }
            prefsEditor.apply();
        } catch (Exception e) {
        }
        // The flag is set even when the write failed, so a failed write is not retried.
        deferQueuePersisted = true;
    }

    /**
     * True when I13NDEFERQUEUE holds an entry other than this instance's own startTime. Example
     * with startTime 5000: {} or {5000} give false, while {1000} or {1000, 5000} give true. A read
     * error gives false.
     */
    private boolean hasDeferredQueue() {
        try {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(prefsName, 0);
            Set<String> deferQueueTimeSnapshot = preferences.getStringSet("I13NDEFERQUEUE", null);
            if (deferQueueTimeSnapshot  == null || deferQueueTimeSnapshot .isEmpty()) {
                return false;
            }
            if (deferQueueTimeSnapshot.size() == 1 && deferQueueTimeSnapshot.contains(Long.valueOf(startTime).toString())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the audit file's key names formatted by Arrays.toString, or null when the file is
     * empty or unreadable. Only the names are used, not the stored values.
     */
    private String getEventAudit() {
        try {
            SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(storagePrefix + "I13NEVENTAUDIT", 0);
            Set<String> names = preferences.getAll().keySet();
            if (names != null && names.size() != 0) {
                return Arrays.toString(names.toArray());
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }


    /**
     * Copies dimensions into fresh EventParams; a null map gives empty params. It then starts the
     * chain LocationTask, LocationCallback, LocationUpdateTask, which ends in a locationData event
     * carrying the new reading.
     */
    @Override
    public final void trackLocation(Location loc, Map<String,String> dimensions) {
        this.persistDeferQueue();
        EventParams locationParams = new EventParams();

        if(dimensions!=null){
            for(String key : dimensions.keySet()){
                locationParams.put(key, dimensions.get(key));
            }
        }

        //defer queue
        this.persistDeferQueue();

        // The same instance is passed as both owner and target.
        this.submit(new LocationTask(this, loc, locationParams, this));
    }

    /**
     * Refreshes all ten sources, then calls each callback registered while the round runs with 0
     * once the last source reports. Calls arriving during a round only add their callback and
     * return, so one round serves them all. Completion then nulls the list, and the next call
     * starts a new round.
     */
    @Override
    public final void forceRefresh(final Yi13n.RefreshCallback callback){
        // One-element array so the anonymous listeners can share a mutable counter. Each call that
        // starts a round gets its own counter.
        final int[] completed = new int[1];
        final Yi13nImpl target = this;
        final Runnable completion = new Runnable(){

            @Override
            public final void run() {
                // Completion is submitted to the actor, so refreshCallbacks is read here on the
                // actor thread, as the assert checks when assertions are enabled.
                assert(ThreadConfinedExecutor.current() == target );

                Yi13nLogger.debug(CLS_NAME, "All callbacks for YI13N forcerefresh async will be triggered");
                // Nulling refreshCallbacks inside the loop does not stop it, because the loop
                // keeps its own iterator over the list. The null marks that no round is running.
                for(Yi13n.RefreshCallback callback:refreshCallbacks){
                    callback.onCompleted(0);
                    refreshCallbacks = null;
                }
            }
        };

        this.submit(new Runnable(){

            @Override
            public final void run() {

                // A null list means no round is currently running.
                if(refreshCallbacks == null){
                    refreshCallbacks = new ArrayList<Yi13n.RefreshCallback>();
                }

                if(callback!=null){
                    refreshCallbacks.add(callback);
                }

                // More than one entry means a round started earlier is still pending, and its
                // completion will call this callback too.
                if(refreshCallbacks.size() > 1){
                    return;
                }
                // each of the 10 sources reports back once; the last one triggers completion
                deviceDataProvider.refresh(new DataCallbacks.ReadyListener(){

                    @Override
                    public final void onReady() {
                        Yi13nLogger.debug(CLS_NAME, "Callback from device data provider triggered");
                        // The counter changes under a lock on the array, so no increment is lost
                        // whichever threads the listeners run on. Only the tenth increment submits
                        // completion.
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                appDataProvider.refresh(new DataCallbacks.ReadyListener(){

                    @Override
                    public final void onReady() {
                        Yi13nLogger.debug(CLS_NAME, "Callback from app data provider triggered");
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                reachabilityDataProvider.refresh(new DataCallbacks.ReadyListener(){

                    @Override
                    public final void onReady() {
                        Yi13nLogger.debug(CLS_NAME, "Callback from reachability data provider triggered");
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                vnodeDataProvider.refresh(new DataCallbacks.ReadyListener(){

                    @Override
                    public final void onReady() {
                        Yi13nLogger.debug(CLS_NAME, "Callback from vnode data provider triggered");
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                uploader.refresh(new DataCallbacks.ReadyListener(){

                    @Override
                    public final void onReady() {
                        Yi13nLogger.debug(CLS_NAME, "Callback from uploader triggered");
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                transferManager.refresh(new DataCallbacks.TransferListener(){

                    @Override
                    public final void onTransferReady(int count) {

                        Yi13nLogger.debug(CLS_NAME, "Callback from transfer manager triggered");

                        // The transfer manager's count is kept in fileCount and sent later as
                        // _filecount with q_resumed.
                        fileCount = count;

                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                locationDataProvider.refresh(new DataCallbacks.ReadyListener(){

                    @Override
                    public final void onReady() {
                        Yi13nLogger.debug(CLS_NAME, "Callback from location data provider triggered");
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                // The cookie provider reports through CompletionListener. Its result code is
                // ignored and counts like any other ready signal.
                bcookieProvider.refresh(new CookieProvider.CompletionListener(){

                    @Override
                    public final void onCompleted(int eventResult, CookieProvider sender) {

                        Yi13nLogger.debug(CLS_NAME, "Callback from bcookie provider triggered");
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                logDirectProvider.refresh(new DataCallbacks.ReadyListener(){

                    @Override
                    public void onReady() {
                        Yi13nLogger.debug(CLS_NAME, "Callback from Log Direct triggered");
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });

                lifecycleDataProvider.refresh(new DataCallbacks.ReadyListener(){

                    @Override
                    public void onReady() {
                        Yi13nLogger.debug(CLS_NAME, "Callback from lifecycle data provider triggered");
                        synchronized(completed){
                            completed[0] = completed[0] + 1;

                            if(completed[0] == 10){
                                target.submit(completion);
                            }
                        }
                    }

                });
            }
        });
    }

    /**
     * Stores the refreshed data of a provider and reacts to lifecycle changes.
     */
    @Override
    public final void onDataRefreshed(final BaseSerializer source, final DataSnapshot snapshot) {
        // Runs on the actor, so the data fields are written only there. The source's class decides
        // which field the snapshot is cast into.
        this.submit(new Runnable(){
            @Override
            public final void run() {
                if(source instanceof AppDataProvider){

                    appData = (AppData)snapshot;
                    Yi13nLogger.debug(CLS_NAME, "App data has been refreshed ");
                }
                else if(source instanceof DeviceDataProvider){
                    deviceData = (DeviceData)snapshot;
                    Yi13nLogger.debug(CLS_NAME, "Device data has been refreshed ");
                }
                else if(source instanceof LocationDataProvider){
                    locationData = (LocationData)snapshot;
                    Yi13nLogger.debug(CLS_NAME, "Location data has been refreshed");
                    if (locationData != null ){
                        // Only the location is logged; a null snapshot clears locationData without
                        // a log line.
                        Yi13nLogger.debug(CLS_NAME,"Refreshed location data : " + locationData.location);
                    }

                }
                else if(source instanceof ReachabilityDataProvider){
                    reachabilityData = (ReachabilityData)snapshot;
                    Yi13nLogger.debug(CLS_NAME, "Reachability data has been refreshed ");
                }
                else if(source instanceof LifeCycleDataProvider){

                    lifecycleData = (LifecycleData)snapshot;
                    Yi13nLogger.debug(CLS_NAME, "Lifecycle data has been refreshed ");
                    // The lifecycle states are tested one after another, but a snapshot holds one
                    // state, so at most one branch acts. For STOPPED, the stopped event is
                    // submitted before the flush, so that flush includes it.
                    if(lifecycleData.state == LifecycleData.LifecycleState.ACTIVITY_STOPPED){
                        sendDataQualityEvent("stopped", null);
                        flush();
                        Yi13nLogger.debug(CLS_NAME, "Triggered flush to disk");
                    }
                    if(lifecycleData.state == LifecycleData.LifecycleState.ACTIVITY_CREATED){
                        sendDataQualityEvent("created", null);
                    }
                    if(lifecycleData.state == LifecycleData.LifecycleState.ACTIVITY_STARTED){
                        sendDataQualityEvent("started", null);
                        // The cast selects the ReadyListener overload of refresh; no callback is
                        // wanted here.
                        locationDataProvider.refresh((DataCallbacks.ReadyListener) null);
                        Yi13nLogger.debug(CLS_NAME, "Triggered refresh of location data provider");
                    }
                    if(lifecycleData.state == LifecycleData.LifecycleState.ACTIVITY_RESUMED){
                        sendDataQualityEvent("resumed", null);
                        locationDataProvider.refresh((DataCallbacks.ReadyListener) null);
                        Yi13nLogger.debug(CLS_NAME, "Triggered refresh of location data provider");
                        // appResumeSent is shared with logAppEvent. I13NAPPRES is therefore queued
                        // at most once per instance, by whichever path sees a resume first.
                        if (!appResumeSent) {
                            queueDirectEvent("I13NAPPRES", null);
                            appResumeSent = true;
                        }
                    }
                    // flush is submitted to deferredQueue before the paused event, so that event
                    // lands after the flush task and waits for the next flush.
                    if(lifecycleData.state == LifecycleData.LifecycleState.ACTIVITY_PAUSED){
                        flush();
                        sendDataQualityEvent("paused", null);
                        eventDispatcher.release();
                    }
                    if(lifecycleData.state == LifecycleData.LifecycleState.ACTIVITY_DESTROYED){
                        sendDataQualityEvent("destroyed", null);
                    }
                    // The two moderate memory-trim states flush and release the dispatcher without
                    // a data-quality event. The critical and complete states only report
                    // mem_critical, with _rc naming the state.
                    if(lifecycleData.state == LifecycleData.LifecycleState.TRIM_MEMORY_MODERATE){
                        flush();
                        eventDispatcher.release();
                    }
                    if(lifecycleData.state == LifecycleData.LifecycleState.TRIM_MEMORY_RUNNING_MODERATE){
                        flush();
                        eventDispatcher.release();
                    }
                    if(lifecycleData.state == LifecycleData.LifecycleState.TRIM_MEMORY_RUNNING_CRITICAL) {
                        EventParams params = new EventParams();
                        params.put("_rc", "TRIM_MEMORY_RUNNING_CRITICAL");
                        sendDataQualityEvent("mem_critical", params);
                    }
                    if(lifecycleData.state == LifecycleData.LifecycleState.TRIM_MEMORY_COMPLETE){
                        EventParams params = new EventParams();
                        params.put("_rc", "TRIM_MEMORY_COMPLETE");
                        sendDataQualityEvent("mem_critical", params);
                    }
                }
                else{
                    // Any other source changes no field and only logs a warning, but the resume
                    // check below still runs.
                    Yi13nLogger.warn(CLS_NAME, "Unknown data has been refreshed " + source);
                }

                assert(ThreadConfinedExecutor.current() == Yi13nImpl.this);

                // Resumes the deferred queue the first time app, device, reachability and cookie
                // data are all present; location and lifecycle data are not required.
                // deferredPending ensures this happens once. The same check in onSnapshot covers
                // the case where cookies arrive last.
                if(deferredPending == true && appData != null && deviceData!= null && reachabilityData != null && cookieData != null){
                    Yi13nLogger.debug(CLS_NAME, "Deferred queue has been resumed");
                    deferredPending = false;

                    deferredQueue.resume();

                    try {
                        // Removing I13NDEFERQUEUE records that this run resumed, so the next
                        // instance's hasDeferredQueue will not report _deferred.
                        prefsEditor.remove("I13NDEFERQUEUE");
                        prefsEditor.apply();
                    } catch (Exception e) {
                    }

                    // dur is milliseconds since construction. For example, startTime 1000 and now
                    // 3500 give 2500.
                    long dur = System.currentTimeMillis() - startTime;

                    EventParams params = new EventParams();
                    params.put("dur", dur);
                    // fileCount is 0 unless a forceRefresh has already received the transfer
                    // manager's count.
                    params.put("_filecount", fileCount);
                    sendDataQualityEvent("q_resumed", params);
                }
            }
        });
    }

    @Override
    public final void onSnapshot(final CookieSnapshot snapshot) {
        // Runs on the actor. It stores the cookie snapshot, rebuilds the consent base params from
        // it, and then runs the same resume check as onDataRefreshed.
        this.submit(new Runnable(){
            @Override
            public final void run() {
                cookieData = snapshot;
                Yi13nLogger.debug(CLS_NAME, "Cookie data has been refreshed");
                if (cookieData.bcookieSource != null) {
                    Yi13nLogger.debug(CLS_NAME, "Hashed AdvertiserId" + cookieData.bcookieSource);
                }
                if (cookieData.deviceId != null) {
                    Yi13nLogger.debug(CLS_NAME, "Device id " + cookieData.deviceId);
                }
                if (cookieData.bcookieId != null) {
                    Yi13nLogger.debug(CLS_NAME, "Android Id" + cookieData.bcookieId);
                }
                if (cookieData.yCookie != null) {
                    Yi13nLogger.debug(CLS_NAME, "BCookie " + cookieData.yCookie);
                }
                if (cookieData.bCookie != null) {
                    Yi13nLogger.debug(CLS_NAME, "AO Cookie" + cookieData.bCookie);
                }
                // The four consent keys are cleared first so values from an earlier snapshot do
                // not linger. removeParam and setBaseParam only submit tasks, so they run after
                // this task in the order called.
                removeParam("_eLSID");
                removeParam("_eSID");
                removeParam("_GUID");
                removeParam("_lGUID");

                String consentString = snapshot.gdprConsent;
                String usPlc = snapshot.ccpaConsent;

                // A non-empty ccpaConsent wins: it goes to _eLSID, with gdprConsent in _lGUID.
                // Otherwise a non-empty usPrivacy goes to _eSID, with gdprConsent in _GUID.
                // Example: ccpa empty, usPrivacy z and gdpr empty give only _eSID=z. When both are
                // empty, gdprConsent is not stored either.
                if(StringUtils.isEmpty(usPlc) == false) {
                    setBaseParam("_eLSID", usPlc);
                    if(StringUtils.isEmpty(consentString) == false) {
                        setBaseParam("_lGUID", consentString);
                    }
                } else {
                    String usPrivacy = snapshot.usPrivacy;
                    if(StringUtils.isEmpty(usPrivacy) == false) {
                        setBaseParam("_eSID", usPrivacy);
                        if(StringUtils.isEmpty(consentString) == false) {
                            setBaseParam("_GUID", consentString);
                        }
                    }
                }

                assert(ThreadConfinedExecutor.current() == Yi13nImpl.this);

                // Same gate as in onDataRefreshed. It is needed here because cookie data can be
                // the last of the four inputs to arrive.
                if(deferredPending == true && appData != null && deviceData!= null && reachabilityData != null && cookieData != null){
                    Yi13nLogger.debug(CLS_NAME, "Deferred queue has been resumed");
                    deferredPending = false;

                    deferredQueue.resume();

                    try {
                        prefsEditor.remove("I13NDEFERQUEUE");
                        prefsEditor.apply();
                    } catch (Exception e) {
                    }

                    long dur = System.currentTimeMillis() - startTime;

                    EventParams params = new EventParams();
                    params.put("dur", dur);
                    params.put("_filecount", fileCount);
                    sendDataQualityEvent("q_resumed", params);
                }
            }
        });
    }

    /**
     * Return the instance of this class
     * @return Yi13nImpl
     */
    protected static Yi13nImpl getInstance(){
        // Returns null instead of throwing when the holder fails or holds a different Yi13n
        // implementation.
        try {
            return (Yi13nImpl)Yi13nHolder.getInstance();
        } catch (Exception e) {
            Yi13nLogger.warn(CLS_NAME,"Not able to get YI13N instance");
            return null;
        }
    }

    /**
     * Queue the event 
     * @param name name of the event
     * @param params params of the event
     */
    protected final void queueEvent(final String name,final EventParams params){

        // Events are dropped while devMode is false, which includes calls made before the init
        // task has read the devmode property.
        if (devMode == false)
            return;

        if(deferredQueue == null){
            Yi13nLogger.warn(CLS_NAME, "DeferredQueue is nil. Please wait till YI13N has been initialized");
        }

        // The time is taken at call time and split into whole seconds and the millisecond
        // remainder. For example, 12345678901 ms gives s 12345678 and ms 901. A queued event
        // therefore keeps the time it was logged, not the time the deferred queue runs it.
        long timeInMillis = System.currentTimeMillis();
        final int s = (int) (timeInMillis / 1000L);
        final int ms = (int) (timeInMillis % 1000L);

        deferredQueue.submit(new Runnable(){
            @Override
            public final void run() {
                // Priority is fixed at 100 here, whereas logDirect lets the caller choose it.
                logDirectProvider.logEvent(name, params,baseParams, 100,s,ms);
            }
        });
    }

    /**
     * Queue the direct event
     * @param name name of the event
     * @param params not passed on; the direct event is sent without params
     */
    protected final void queueDirectEvent(final String name,final EventParams params){

        // Same devMode gating and timestamping as queueEvent, but the event is sent through
        // logDirectEvent.
        if (devMode == false)
            return;

        if(deferredQueue == null){
            Yi13nLogger.warn(CLS_NAME, "DeferredQueue is nil. Please wait till YI13N has been initialized");
        }

        long timeInMillis = System.currentTimeMillis();
        final int s = (int) (timeInMillis / 1000L);
        final int ms = (int) (timeInMillis % 1000L);

        deferredQueue.submit(new Runnable(){
            @Override
            public final void run() {
                logDirectProvider.logDirectEvent(name, null,baseParams, 100,s,ms);
            }
        });
    }

    /**
     * Tags the event with etrg=dataquality, usergenf=false and sdk_name=yi13n, then logs it
     * through logEvent with the name as action id, so it takes the same enqueueEvent path as app
     * events. A given params object is modified in place; null gets a fresh one.
     */
    protected final void sendDataQualityEvent(String name, EventParams params) {
        if (params == null ){
            EventParams eventParams = new EventParams();
            eventParams.put("etrg","dataquality");
            eventParams.put("usergenf",false);
            eventParams.put("sdk_name","yi13n");
            logEvent(name, eventParams);
        } else {
            params.put("etrg", "dataquality");
            params.put("usergenf", false);
            params.put("sdk_name","yi13n");
            logEvent(name, params);
        }
    }

    /**
     * Builds the event on the deferred queue and hands it to the event dispatcher.
     */
    final void enqueueEvent(final String name,final Event.EventType type,final long appSPID,final String actionId,final EventParams params, final EventCallback callback, 
            final ClickTarget cliTarget,final TelemetryData telemetryData, final boolean hasLocationUpdate) {

        // Records this run's start time in I13NDEFERQUEUE before queuing, so a run that ends
        // before the queue resumes is detected at the next init.
        this.persistDeferQueue();

        // Here a missing queue drops the event and returns.
        if(deferredQueue == null){
            Yi13nLogger.warn(CLS_NAME, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            return;
        }

        long timeInMillis = System.currentTimeMillis();

        final int s = (int) (timeInMillis / 1000L);
        final int ms = (int) (timeInMillis % 1000L);

        deferredQueue.submit(new Runnable(){

            @Override
            public final void run() {

                Event event = null;

                // The location is attached when the caller supplies a fresh reading, or when
                // location is enabled and the action id is APP_START or APP_ACTIVE, compared
                // ignoring case. Every other event gets a null location.
                if(hasLocationUpdate){
                    event = new Event(type, appSPID, name,actionId,params,callback,cliTarget,baseParams,s,ms,locationData,reachabilityData,deviceData,cookieData,appData, telemetryData, config, eventSequence);
                }
                else{
                    if(locationDataProvider.isLocationEnabled() && ( Yi13n.AppEvent.APP_START.toString().equalsIgnoreCase(actionId) || Yi13n.AppEvent.APP_ACTIVE.toString().equalsIgnoreCase(actionId))){
                        event = new Event(type, appSPID, name,actionId,params,callback,cliTarget,baseParams,s,ms,locationData,reachabilityData,deviceData,cookieData,appData, telemetryData, config, eventSequence);
                    }
                    else{
                        event = new Event(type, appSPID, name,actionId,params,callback,cliTarget,baseParams,s,ms,null,reachabilityData,deviceData,cookieData,appData, telemetryData, config, eventSequence);
                    }
                }
                // eventSequence starts at 1 and grows by one per built event. It changes only on
                // the serial deferred queue, so the numbers follow submission order.
                eventSequence = eventSequence + 1;
                eventDispatcher.add(event);

            }
        });

    }



    /**
     * @param appPlatformId appspid of the app
     * @param actionId action of the event
     * @param params params of the event
     * @param callback callback
     */
    @Override
    public final void logEvent(final long appPlatformId, final String actionId,final EventParams params, EventCallback callback) {
        // The logEvent overloads all build EVENT-type events without a location update. This one
        // is the only one that passes a callback on.
        enqueueEvent(null, Event.EventType.EVENT, appPlatformId, actionId, params, callback, null,null, false);
    }

    @Override
    public final void logEvent(final long appPlatformId,final String actionId,final EventParams params) {
        enqueueEvent(null, Event.EventType.EVENT, appPlatformId, actionId, params, null, null,null, false);
    }

    @Override
    public final void logEvent(String actionId,final EventParams params) {
        // Falls back to the configured appSpid as the platform id.
        enqueueEvent(null, Event.EventType.EVENT, this.appSpid, actionId, params, null, null,null, false);
    }

    @Override
    public final void logAppEvent(final Yi13n.AppEvent  appevent,final EventParams params) {
        // The event is queued before the flush is submitted, so APP_START and APP_ACTIVE are part
        // of the flush they trigger.
        logEvent(appevent.toString(),params);
        if (Yi13n.AppEvent.APP_START.toString().equals(appevent.toString()) || Yi13n.AppEvent.APP_ACTIVE.toString().equals(appevent.toString()) ) {
            flush(); //flush to disk first
        }
        final Yi13n.AppEvent event = appevent;
        // On the actor, APP_ACTIVE queues I13NAPPRES unless a resumed lifecycle state or an
        // earlier APP_ACTIVE already did. APP_START never sends it.
        this.submit(new Runnable() {
            @Override
            public void run() {
                if (!appResumeSent) {
                    if (Yi13n.AppEvent.APP_ACTIVE.toString().equals(event.toString()) ) {
                        queueDirectEvent("I13NAPPRES", null);
                        appResumeSent = true;
                    }
                }
            }
        });
    }

    /**
     * Tracks a pageView
     * 
     * @param view Name of the screen
     * @param appPlatformId appspid of the app
     * @param params params of the screen
     * @param callback callback
     */
    @Override
    public final void logPageView(String view, final long appPlatformId, EventParams params, EventCallback callback){
        // Page views pass the view as the event name and no action id, so the APP_START/APP_ACTIVE
        // location rule in enqueueEvent never applies to them.
        enqueueEvent(view, Event.EventType.PAGEVIEW, appPlatformId, null, params, callback, null, null, false);
    }

    @Override
    public final void logPageView(String view, final long appPlatformId, EventParams params){
        enqueueEvent(view, Event.EventType.PAGEVIEW, appPlatformId, null, params, null, null, null, false);
    }

    @Override
    public final void logPageView(String view,final EventParams params) {
        enqueueEvent(view, Event.EventType.PAGEVIEW, this.appSpid, null, params, null, null, null, false);
    }

    @Override
    public final void logClick(final long appPlatformId, final EventParams params, final ClickTarget clickTarget) {
        // Clicks carry the ClickTarget and no name or action id.
        enqueueEvent(null, Event.EventType.CLICK, appPlatformId, null, params, null, clickTarget,null, false);
    }


    /**
     * Queue the event 
     * @param name name of the event
     * @param params params of the event
     */
    @Override
    public final void logDirect(final String name,final EventParams params,final int priority, final String serializeType){

        // Persists the deferred-queue marker like enqueueEvent. Unlike queueEvent, it is not gated
        // by devMode, and it passes the caller's priority and serializeType through.
        this.persistDeferQueue();

        if(deferredQueue == null){
            Yi13nLogger.warn(CLS_NAME, "DeferredQueue is nil. Please wait till YI13N has been initialized");
        }

        long timeInMillis = System.currentTimeMillis();
        final int s = (int) (timeInMillis / 1000L);
        final int ms = (int) (timeInMillis % 1000L);

        deferredQueue.submit(new Runnable(){
            @Override
            public final void run() {
                logDirectProvider.logEvent(name, params,baseParams, priority,s,ms, serializeType);
            }
        });
    }

    /**
     * Set a base param
     */
    @Override
    public final void setBaseParam(final String key, final String value) {

        // Copies the current params into a new JSONObject, adds the key, and swaps the reference
        // on the actor. optString turns every existing value into a string, so {gps_version:
        // 12345} becomes {gps_version: "12345"} after any later set.
        this.submit(new Runnable(){

            @Override
            public final void run() {

                JSONObject temObject = new JSONObject();
                if(baseParams !=null){
                    Iterator<String> it = baseParams.keys();
                    while(it.hasNext()){
                        String k = it.next();
                        String va =  baseParams.optString(k);

                        try {
                            temObject.put(k, va);
                        } catch (JSONException e) {
                            Yi13nLogger.error(CLS_NAME, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    // An existing key is overwritten. A null value makes JSONObject.put remove the
                    // key instead.
                    temObject.put(key, value);
                } catch (JSONException e) {
                    Yi13nLogger.error(CLS_NAME, "Error happened when setting the new bp", e);
                }

                baseParams = temObject;
            }

        });
    }

    @Override
    public final void setBaseParam(final String key, final Integer value) {

        // Same rebuild as the String overload. The Integer stays numeric only until the next
        // rebuild converts it with optString.
        this.submit(new Runnable(){

            @Override
            public final void run() {

                JSONObject temObject = new JSONObject();
                if(baseParams !=null){
                    Iterator<String> it = baseParams.keys();
                    while(it.hasNext()){
                        String k = it.next();
                        String va =  baseParams.optString(k);

                        try {
                            temObject.put(k, va);
                        } catch (JSONException e) {
                            Yi13nLogger.error(CLS_NAME, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    temObject.put(key, value);
                } catch (JSONException e) {
                    Yi13nLogger.error(CLS_NAME, "Error happened when setting the new bp", e);
                }

                baseParams = temObject;
            }

        });
    }

    /**
     * Set the "tsrc" base param
     */
    @Override
    public final void setTsrc(final String configId) {
        // Same copy-and-swap rebuild as setBaseParam, with the key fixed to tsrc.
        this.submit(new Runnable(){

            @Override
            public final void run() {

                JSONObject temObject = new JSONObject();
                if(baseParams !=null){
                    Iterator<String> it = baseParams.keys();
                    while(it.hasNext()){
                        String k = it.next();
                        String va =  baseParams.optString(k);

                        try {
                            temObject.put(k, va);
                        } catch (JSONException e) {
                            Yi13nLogger.error(CLS_NAME, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    temObject.put("tsrc", configId);
                } catch (JSONException e) {
                    Yi13nLogger.error(CLS_NAME, "Error happened when setting the new bp", e);
                }

                baseParams = temObject;
            }

        });
    }
    /**
     * Set the "_pnr" base param
     */
    @Override
    public final void setPnr(final String pnr) {
        // Same rebuild, with the key fixed to _pnr.
        this.submit(new Runnable(){

            @Override
            public final void run() {

                JSONObject temObject = new JSONObject();
                if(baseParams !=null){
                    Iterator<String> it = baseParams.keys();
                    while(it.hasNext()){
                        String k = it.next();
                        String va =  baseParams.optString(k);

                        try {
                            temObject.put(k, va);
                        } catch (JSONException e) {
                            Yi13nLogger.error(CLS_NAME, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    temObject.put("_pnr", pnr);
                } catch (JSONException e) {
                    Yi13nLogger.error(CLS_NAME, "Error happened when setting the new bp", e);
                }

                baseParams = temObject;
            }

        });
    }
    /**
     * Set the "_dtr" base param
     */
    @Override
    public final void setDtr(final String dtr) {
        // Same rebuild, with the key fixed to _dtr.
        this.submit(new Runnable(){

            @Override
            public final void run() {
                JSONObject temObject = new JSONObject();
                if(baseParams !=null){
                    Iterator<String> it = baseParams.keys();
                    while(it.hasNext()){
                        String k = it.next();
                        String va =  baseParams.optString(k);

                        try {
                            temObject.put(k, va);
                        } catch (JSONException e) {
                            Yi13nLogger.error(CLS_NAME, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    temObject.put("_dtr", dtr);
                } catch (JSONException e) {
                    Yi13nLogger.error(CLS_NAME, "Error happened when setting the new bp", e);
                }

                baseParams = temObject;
            }

        });
    }

    /**
     * Set the "prop" base param
     */
    @Override
    public final void setProp(final int logging) {
        // prop is stored as a number but, like the other values, becomes a string on the next
        // rebuild.
        this.submit(new Runnable(){

            @Override
            public final void run() {
                JSONObject temObject = new JSONObject();
                if(baseParams !=null){
                    Iterator<String> it = baseParams.keys();
                    while(it.hasNext()){
                        String k = it.next();
                        String va =  baseParams.optString(k);

                        try {
                            temObject.put(k, va);
                        } catch (JSONException e) {
                            Yi13nLogger.error(CLS_NAME, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                try {
                    temObject.put("prop", logging);
                } catch (JSONException e) {
                    Yi13nLogger.error(CLS_NAME, "Error happened when setting the new bp", e);
                }

                baseParams = temObject;
            }

        });

    }

    /**
     * Enable or Disable location tracking
     */
    @Override
    public final void setLocationTrackingEnabled(final boolean enableTracking) {
        // The provider is set only by the init task. A call processed before that task has run is
        // dropped with a warning, not applied later.
        this.submit(new Runnable(){
            @Override
            public final void run() {
                if(locationDataProvider != null){
                    locationDataProvider.setTrackingEnabled(enableTracking);
                }
                else{
                    Yi13nLogger.warn(CLS_NAME, "YI13N is not initialized yet, please try again later");
                }
            }
        });
    }

    /**
     * Track Telemetry data
     */
    @Override
    public final void logTelemetry(final Yi13n.TelemetryType type, final String telemetryData) {
        // The payload must parse as a JSON object, or it is dropped with a warning. A valid
        // payload is queued as a TELEMETRY event under appSpid with no params.
        boolean valid;
        try {
            new JSONObject(telemetryData);
            valid = true;
        } catch (JSONException e) {
            valid = false;
            Yi13nLogger.warn(CLS_NAME, "Telemetry data is not valid");
        }

        if (valid) {
            enqueueEvent(null, Event.EventType.TELEMETRY, appSpid, null, null, null, null, new TelemetryData(type, telemetryData), false);
        }
    }

    @Override
    public final void flush() {

        // Without a queue there is nothing to flush through, so the call returns.
        if(deferredQueue == null){
            Yi13nLogger.warn(CLS_NAME, "DeferredQueue is nil. Please wait till YI13N has been initialized");
            return;
        }

        // Runs on deferredQueue, so the flush happens only after the queue resumes and after every
        // event queued before it.
        deferredQueue.submit(new Runnable(){

            @Override
            public final void run() {
                // The cast selects the FlushListener overload; no completion callback is
                // requested.
                eventDispatcher.flush((DataCallbacks.FlushListener) null);
            }
        });
    }

    @Override
    public final int getFv() {
        // Returns the int stored under fv in the yi13n_ywa_session_data preferences, or -1 when
        // there is no context or no stored value.
        int fv = -1;
        if (context == null) return fv;
        SharedPreferences ss = context.getSharedPreferences("yi13n_ywa_session_data", Context.MODE_PRIVATE);
        if (ss != null) {
            fv = ss.getInt("fv", -1);
        }
        return fv;
    }

    /**
     * Remove a base param
     */
    public final void removeParam(final String key) {
        // Deletes the key from the current object, then copies the remaining entries into a new
        // one. Values therefore become strings here too, and a missing key changes nothing else.
        this.submit(new Runnable(){

            @Override
            public final void run() {
                JSONObject temObject = new JSONObject();
                if(baseParams !=null){
                    baseParams.remove(key);
                    Iterator<String> it = baseParams.keys();
                    while(it.hasNext()){
                        String k = it.next();
                        String va =  baseParams.optString(k);

                        try {
                            temObject.put(k, va);
                        } catch (JSONException e) {
                            Yi13nLogger.error(CLS_NAME, "Error happened when iterating the old bp", e);
                        }
                    }
                }

                baseParams = temObject;
            }

        });
    }

    /**
     * Set or remove a cookie; the ao cookie and the bcookie can not be set here.
     */
    @Override
    public final void setCookie(final String name, final String value) {
        // Empty names are rejected at once. The names ao and b, in any letter case, are never set.
        if (StringUtils.isEmpty(name)) {
            Yi13nLogger.warn(CLS_NAME, "Name of the cookie is empty");
            return;
        }
        if (!name.equalsIgnoreCase("ao") && !name.equalsIgnoreCase("b")) {
            this.submit(new Runnable(){
                @Override
                public final void run() {
                    // An empty value only removes the cookie from the local map; the uploader and
                    // logDirectProvider are not told.
                    if (StringUtils.isEmpty(value)) {
                        cookies.remove(name);
                        return;
                    }
                    cookies.put(name, value);
                    // Both targets are null until the init task has run. In that case the cookie
                    // is only kept in the map.
                    if (uploader != null) {
                        uploader.setCookie(name, value);
                    }
                    if (logDirectProvider != null) {
                        logDirectProvider.setCookie(name, value);
                    }
                }
            });
            return;
        }
        Yi13nLogger.warn(CLS_NAME, "Try to set ao cookie or bcookie. This call will not set cookie");
    }

    /**
     * Set or clear the user id base params
     * @return false when a user id is given without a type
     */
    @Override
    public final boolean setUserId(String userId, String userIdType) {
        // An empty userId clears both params and returns true. Otherwise both are set only when
        // userIdType is non-empty; a userId without a type changes nothing and returns false.
        if (StringUtils.isEmpty(userId)) {
            removeParam("user_id");
            removeParam("user_id_type");
            return true;
        }
        if (!StringUtils.isEmpty(userIdType)) {
            // Both calls queue tasks on the actor, which applies them in this order.
            setBaseParam("user_id_type", userIdType);
            setBaseParam("user_id", userId);
            return true;
        }
        return false;
    }

    final static private String CLS_NAME = "YI13NImpl";

    /**
     * SDK config
     */
    private Properties config;

    /**
     * Location data
     */
    LocationData locationData;

    /**
     * Cookie data
     */
    private CookieSnapshot cookieData;

    /**
     * Device data
     */
    private DeviceData deviceData;

    /**
     * Application context taken in the constructor; used for preferences and for building the
     * providers.
     */
    private Context context;

    /**
     * App data
     */
    private AppData appData;

    /**
     * Network reachability data
     */
    private ReachabilityData reachabilityData;

    /**
     * Latest lifecycle snapshot. It is read only inside onDataRefreshed and is not needed to
     * resume the deferred queue.
     */
    private LifecycleData lifecycleData;

    /**
     * Whether the deferred queue still waits for the initial data
     */
    private boolean deferredPending = true;

    /**
     * Default Base Params
     */
    private JSONObject baseParams;

    /**
     * Seconds between FlushTask runs, clamped to 20..45 in the init task.
     */
    protected int flushFrequency;

    /**
     * To sequence the events
     */
    private long eventSequence = 1;

    /**
     * Set when the devmode property is unset or PROD
     */
    private boolean devMode = false;

    /**
     * APP spid
     */
    long appSpid;

    private Date cutoffDate = null;

    /**
     * Cookies from setCookie, keyed by name and written on the actor.
     */
    public HashMap<String,String> cookies = new HashMap<String,String>();

    /**
     * Shared by the ACTIVITY_RESUMED handler and logAppEvent so that I13NAPPRES is queued once per
     * instance.
     */
    private boolean appResumeSent = false;

    /**
     * Flush impl
     */
    private ScheduledExecutorService flushExecutor;

    /**
     * Guards persistDeferQueue so its preference write happens once per instance.
     */
    private boolean deferQueuePersisted = false;
    /**
     * Construction time in milliseconds. It identifies this instance's entry in I13NDEFERQUEUE and
     * is the base for _yinit and dur.
     */
    private final long startTime;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Last count reported by the transfer manager during forceRefresh.
     */
    private int fileCount = 0;

    /**
     * Static, so each constructed instance reassigns it.
     */
    private static String storagePrefix;
    private static String prefsName = "";

    /**
     * Pending refresh callbacks.
     */
    private ArrayList<Yi13n.RefreshCallback> refreshCallbacks;

    /**
     * Flush frequencies in seconds: the default used when flushfreq is missing or invalid, and the
     * bounds it is clamped to.
     */
    private final static int DEFAULT_FLUSH_FREQUENCY = 27;
    private final static int MIN_FLUSH_FREQUENCY = 20;
    private final static int MAX_FLUSH_FREQUENCY = 45;


    /**
     * Static and public, so the setting is shared by all instances. The init task only ever
     * switches it on.
     */
    static public boolean consoleLoggingEnabled = false;

}
