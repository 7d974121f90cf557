/*
 * Sends analytics events straight to a beacon host as HTTPS GET requests, and in logEvent falls
 * back to the ordinary Yi13n logEvent path when direct sending is turned off or every attempt
 * fails. Every method queues its work with submit. The constructor task stores the collaborating
 * providers and parses appspid, runThenNotify fills in the user agent, host and sampling value
 * once, and the three log methods then build a query string from fixed ids, times, page
 * parameters, event data and live cookie and device data before sendToGeo makes up to three
 * attempts. setCookie keeps extra cookies that are attached to every later request.
 */
package com.yahoo.analytics.impl;

import android.content.Context;
import android.net.Uri;

import com.yahoo.analytics.sdk.EventData;
import com.yahoo.analytics.sdk.Yi13n;
import com.yahoo.analytics.sdk.data.AppData;
import com.yahoo.analytics.sdk.data.Callbacks.Listener;
import com.yahoo.analytics.sdk.data.ConfigStore;
import com.yahoo.analytics.sdk.data.DeviceData;
import com.yahoo.analytics.sdk.data.Utils;
import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;
import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieProviderFactory;
import com.yahoo.cookie.provider.CookieSnapshot;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Fields are read and written inside tasks passed to submit, and the private helpers are called
 * only from those tasks.
 */
public final class LogDirectProvider extends ThreadConfinedExecutor {
    /** The appsId. */
    private long appsId;

    /** The geo host. */
    private String geoHost;

    /** The log direct spaceId. */
    private final long logDirectSpaceId = 1197767039L;

    /** The seq no. */
    private long sequenceNumber = 1;

    /** The v node data provider. */
    private VNodeDataProvider vnodeDataProvider;

    /** The cookie provider. */
    private CookieProvider cookieProvider;

    /** The app data provider. */
    private AppDataProvider appDataProvider;

    /** The device data provider. */
    private DeviceDataProvider deviceDataProvider;

    /** The store serializer. */
    private StoreSerializer storeSerializer;

    /** The context. */
    private Context context;

    /** The properties. */
    private Properties properties;

    /** The user agent. */
    private String userAgent;

    /** The initialization flag. */
    private boolean initialized = false;

    /**
     * Constructor
     */
    public LogDirectProvider(final ActorSystem parentActorSystem, final StoreSerializer storeSerializer,
            final CookieProvider cookieProvider, final AppDataProvider appDataProvider,
            final DeviceDataProvider deviceDataProvider, final VNodeDataProvider vnodeDataProvider,
            final Properties properties, final Context context) {
        // Passes the name LogDirect and the parent actor system to the executor base; the
        // dependencies are then stored inside a task like every other field write.
        super("LogDirect", parentActorSystem);
        submit(new Runnable() {
            @Override
            public void run() {
                LogDirectProvider.this.storeSerializer = storeSerializer;
                LogDirectProvider.this.cookieProvider = cookieProvider;
                LogDirectProvider.this.appDataProvider = appDataProvider;
                LogDirectProvider.this.deviceDataProvider = deviceDataProvider;
                LogDirectProvider.this.vnodeDataProvider = vnodeDataProvider;
                LogDirectProvider.this.properties = properties;
                LogDirectProvider.this.context = context;
                // appspid must be a decimal long; a missing or malformed value makes parseLong
                // throw inside this task and appsId stays 0.
                appsId = Long.parseLong(LogDirectProvider.this.properties.getProperty("appspid"));
            }
        });
    }

    /**
     * Initialization runs once, guarded by initialized; later calls only notify whenReady. Until
     * it has run, geoHost and userAgent are null and samplingValue is 0, and those are the values
     * any log task queued ahead of it would use.
     */
    protected final void runThenNotify(final Listener whenReady) {
        submit(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    // appname falls back to the text not set, and appvers falls back to the
                    // version read from the context.
                    String appName = properties.getProperty("appname");
                    if (Utils.isEmpty(appName)) {
                        appName = "not set";
                    }
                    String appVers = properties.getProperty("appvers");
                    if (Utils.isEmpty(appVers)) {
                        appVers = Utils.getAppVersion(context);
                    }
                    String buildID = Utils.getBuildId();
                    // The user agent joins the app name and version with the platform release,
                    // product and build id, and is sent on every request by sendToGeo.
                    userAgent = "ExampleAgent/1.0 (" + appName + "; " + appVers + "); (Linux; U; Android "
                            + android.os.Build.VERSION.RELEASE + "; "
                            + android.os.Build.PRODUCT + " Build/" + buildID + ");";
                    // A non-empty __overridable_geo_server replaces the default host; hostOverride
                    // in logEvent can still replace either per event.
                    String geoSever = properties.getProperty("__overridable_geo_server");
                    if (Utils.isEmpty(geoSever)) {
                        geoHost = "beacon.example";
                    } else {
                        geoHost = geoSever;
                    }
                    // Read once here and never refreshed; each log method drops an event when this
                    // value is at least its threshold.
                    samplingValue = vnodeDataProvider.getSamplingValue();
                    DebugLog.logDebug("LogDirect", "SamplingValue has been set to "
                            + samplingValue);
                    initialized = true;

                }
                if (whenReady != null) {
                    whenReady.onReady();
                }
            }
        });
    }

    /** Holds the sampling value */
    private int samplingValue = 0;

    /**
     * Extra cookies kept by name from setCookie; on every send they are copied into the snapshot's
     * cookie store and their names decide the X-YT value.
     */
    private Map<String, String> cookies = new HashMap<String, String>();

    /**
     * An empty value removes the cookie, so setting A to 1 and then to empty leaves no A; a
     * non-empty value replaces any earlier one of the same name.
     */
    protected final void setCookie(final String cookieName, final String cookieValue) {
        submit(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmpty(cookieValue)) {
                    cookies.remove(cookieName);
                } else {
                    cookies.put(cookieName, cookieValue);
                }
            }
        });
    }

    /**
     * Log event.
     * 
     * @param eventName
     *            event name
     * @param eventData
     *            event data
     * @param pageParams
     *            page parameters
     * @param samplingNumber
     *            sampling number
     * @param systemTime
     *            system time
     * @param systemTimeZone
     *            system time zone
     * @param hostOverride
     *            host name override
     */
    protected final void logEvent(final String eventName, final EventData eventData, final JSONObject pageParams,
            final int samplingNumber, final int systemTime, final int systemTimeZone, final String hostOverride) {
        // Steps in order: sampling check, logging-enabled check with direct fallback, URL
        // building, cookie header building, up to three sends, and fallback on failure.
        // sequenceNumber advances only once both checks pass.
        submit(new Runnable() {
            @Override
            public void run() {
                // spaceId is fixed at 0, so s carries appsId, no _appsid is added, and the
                // fallback uses appsId as its space id.
                final long spaceId = 0;
                final long appsId = LogDirectProvider.this.appsId;
                // check for sampling
                if (samplingValue >= samplingNumber) {
                    // Reached when samplingValue is at least samplingNumber: with samplingValue
                    // 30, samplingNumber 50 sends while samplingNumber 30 drops the event here,
                    // with no fallback.
                    DebugLog.logDebug("LogDirect", "Not sampled! Event will not be sent!");
                    return;
                }

                // With logging disabled in the config store nothing is sent directly; the event
                // goes straight to the fallback path without using a sequence number.
                if (!((ConfigStore) storeSerializer.getStore()).loggingEnabled) {
                    fallbackLogEvent(spaceId, appsId, eventName, eventData, hostOverride, false);
                    return;
                }

                // A non-empty hostOverride replaces geoHost as the authority; the scheme is always
                // https and the path is always /p.
                Uri.Builder uriBuilder = new Uri.Builder();
                if (!Utils.isEmpty(hostOverride)) {
                    uriBuilder.scheme("https").encodedAuthority(hostOverride).appendPath("p");
                } else {
                    uriBuilder.scheme("https").encodedAuthority(geoHost).appendPath("p");
                }
                if (spaceId == 0) {
                    uriBuilder.appendQueryParameter("s", Long.toString(appsId));
                } else {
                    uriBuilder.appendQueryParameter("s", Long.toString(spaceId));
                    uriBuilder.appendQueryParameter("_appsid", Long.toString(appsId));
                }
                // t and _ts both carry systemTime; _ms carries systemTimeZone.
                uriBuilder.appendQueryParameter("t", Integer.toString(systemTime));
                uriBuilder.appendQueryParameter("_ts", Integer.toString(systemTime));
                uriBuilder.appendQueryParameter("_ms", Integer.toString(systemTimeZone));
                // pageParams must be non-null. outcm is reserved, since it is written below from
                // the event data's _E value, so a page parameter of that name is logged as an
                // error and skipped; other pairs go in only when both key and value pass the Utils
                // checks.
                for (Iterator<String> iter = pageParams.keys(); iter.hasNext();) {
                    String pageParam = iter.next();
                    if (pageParam != null && pageParam.equals("outcm")) {
                        DebugLog.logError("LogDirect",
                                "YI13N ERROR: Invalid page parameter key: outcm. "
                                        + "User should never use the key outcm");
                        continue;
                    }
                    String queryValue = pageParams.optString(pageParam);
                    if (Utils.isValidKey(pageParam) && Utils.isValidValue(queryValue)) {
                        uriBuilder.appendQueryParameter(pageParam, queryValue);
                    }
                }
                // An _E key in the caller's data is appended as both outcm and _E, and the live _E
                // below is appended too, since the builder keeps duplicate keys.
                if (eventData != null) {
                    JSONObject json = eventData.toJson();
                    for (Iterator<String> iter = json.keys(); iter.hasNext();) {
                        String key = iter.next();
                        String queryValue = json.optString(key);
                        if (Utils.isValidKey(key) && Utils.isValidValue(queryValue)) {
                            if ("_E".equals(key)) {
                                uriBuilder.appendQueryParameter("outcm", queryValue);
                            }
                            uriBuilder.appendQueryParameter(key, queryValue);
                        }
                    }
                }
                // add live data
                CookieSnapshot cookieSnapshot = cookieProvider.getSnapshot();
                // Live data is built fresh per event: cookie data from the snapshot, then device,
                // app and config data, then the sequence number and event name; it is appended
                // without the key and value checks used for caller data.
                EventData liveData = new EventData();
                Utils.mergeEventData(liveData, Utils.buildCookieData(cookieSnapshot, -1L));
                Utils.addDeviceData(liveData, ((ConfigStore) storeSerializer.getStore()),
                        ((DeviceData) deviceDataProvider.getStore()), ((AppData) appDataProvider.getStore()),
                        properties, -1L);
                // add sequence number
                liveData.put("_gsqno", Long.valueOf(sequenceNumber));
                // The counter starts at 1 and is shared by all three log methods, so the first
                // event that gets this far carries _gsqno 1 and the next 2, whether or not the
                // send succeeds.
                sequenceNumber++;
                // add event name
                if (!Utils.isEmpty(eventName)) {
                    liveData.put("_E", eventName);
                }
                liveData.normalize();

                // Live keys come after the caller's keys, so a live value appears later in the
                // query string than a caller value with the same key.
                JSONObject json = liveData.toJson();
                for (Iterator<String> iter = json.keys(); iter.hasNext();) {
                    String key = iter.next();
                    uriBuilder.appendQueryParameter(key, json.optString(key));
                } // for loop
                DebugLog.logDebug("LogDirect", "URL Preparation done for logDirect");
                // send the event to geo
                CookieStore cookieStore = cookieProvider.getSnapshot().cookieStore;
                boolean hasY = false, hasT = false;
                String ydiStatus = "0";
                for (String cookieName : cookies.keySet()) {
                    HttpCookie cookie = new HttpCookie(cookieName, cookies.get(cookieName));
                    cookieStore.add(null, cookie);
                    if (cookieName.equalsIgnoreCase("Y")) {
                        hasY = true;
                    }
                    if (cookieName.equalsIgnoreCase("T")) {
                        hasT = true;
                    }
                }
                // X-YT reflects which of the names Y and T, in any letter case, are among the
                // setCookie entries: 1 for Y only, 2 for T only, 3 for both, 0 for neither.
                if (hasY && !hasT) {
                    ydiStatus = "1";
                } else if (!hasY && hasT) {
                    ydiStatus = "2";
                } else if (hasY && hasT) {
                    ydiStatus = "3";
                }
                // This local hides the cookies field and holds the Cookie header string built from
                // the whole store.
                String cookies = CookieProviderFactory.buildCookieHeader(cookieStore, null);
                // The snapshot's bcookieSource becomes the X-YDI header when non-empty.
                String ydi = cookieSnapshot.bcookieSource;
                DebugLog.logDebug("LogDirect", "Cookies Preparation done for logDirect");
                String fullUrl = uriBuilder.build().toString();
                DebugLog.logDebug("LogDirect", "LogDirect URL : " + fullUrl);

                // Three attempts; anything other than a final 200 hands the event to the fallback,
                // which for logEvent really logs it.
                int responseCode = sendToGeo(fullUrl, cookies, ydi, ydiStatus, 3);
                if (responseCode != HttpsURLConnection.HTTP_OK) {
                    // fall back to normal event logging
                    fallbackLogEvent(spaceId, appsId, eventName, eventData, hostOverride, false);
                }
            }
        }); // post runnable
    }

    /**
     * Log exception.
     * 
     * @param errMsg
     *            error message
     * @param eventData
     *            event data
     * @param pageParams
     *            page parameters
     * @param samplingNumber
     *            sampling number, not used
     * @param systemTime
     *            system time
     * @param systemTimeZone
     *            system time zone
     */
    protected final void logException(final String errMsg, final EventData eventData, final JSONObject pageParams,
            final int samplingNumber, final int systemTime, final int systemTimeZone) {
        // Always uses eventName "YI13NException" and logDirectSpaceId, so both "s" and "_appsid"
        // are sent. Sending happens only while the stored samplingValue is below 100. Because
        // isException is true, a failed send is never retried through the fallback. errMsg is
        // written into the caller's eventData, when there is one, before the sampling check, so it
        // is added even when the event is dropped.
        submit(new Runnable() {
            // Apart from the fixed values listed above, the request is built and sent exactly as
            // in logEvent, with the same shared sequence number and setCookie entries.
            @Override
            public void run() {
                if (!Utils.isEmpty(errMsg) && eventData != null) {
                    eventData.put("_err_rs", errMsg);
                }
                final long spaceId = logDirectSpaceId;
                final long appsId = LogDirectProvider.this.appsId;
                final String eventName = "YI13NException";
                // This local hides the field, so the check below compares the stored samplingValue
                // with the constant 100; samplingNumber plays no part.
                final int samplingValue = 100;
                final String hostOverride = null;
                // check for sampling
                if (LogDirectProvider.this.samplingValue >= samplingValue) {
                    DebugLog.logDebug("LogDirect", "Not sampled! Event will not be sent!");
                    return;
                }

                // With logging disabled the exception is dropped as well, since fallbackLogEvent
                // returns at once when isException is true.
                if (!((ConfigStore) storeSerializer.getStore()).loggingEnabled) {
                    fallbackLogEvent(spaceId, appsId, eventName, eventData, hostOverride, true);
                    return;
                }

                // execute
                Uri.Builder uriBuilder = new Uri.Builder();
                if (!Utils.isEmpty(hostOverride)) {
                    uriBuilder.scheme("https").encodedAuthority(hostOverride).appendPath("p");
                } else {
                    uriBuilder.scheme("https").encodedAuthority(geoHost).appendPath("p");
                }
                if (spaceId == 0) {
                    uriBuilder.appendQueryParameter("s", Long.toString(appsId));
                } else {
                    uriBuilder.appendQueryParameter("s", Long.toString(spaceId));
                    uriBuilder.appendQueryParameter("_appsid", Long.toString(appsId));
                }
                uriBuilder.appendQueryParameter("t", Integer.toString(systemTime));
                uriBuilder.appendQueryParameter("_ts", Integer.toString(systemTime));
                uriBuilder.appendQueryParameter("_ms", Integer.toString(systemTimeZone));
                // pageParams must be non-null here, as in logEvent; outcm is rejected the same
                // way.
                for (Iterator<String> iter = pageParams.keys(); iter.hasNext();) {
                    String pageParam = iter.next();
                    if (pageParam != null && pageParam.equals("outcm")) {
                        DebugLog.logError("LogDirect",
                                "YI13N ERROR: Invalid page parameter key: outcm. "
                                        + "User should never use the key outcm");
                        continue;
                    }
                    String queryValue = pageParams.optString(pageParam);
                    if (Utils.isValidKey(pageParam) && Utils.isValidValue(queryValue)) {
                        uriBuilder.appendQueryParameter(pageParam, queryValue);
                    }
                }
                if (eventData != null) {
                    JSONObject json = eventData.toJson();
                    for (Iterator<String> iter = json.keys(); iter.hasNext();) {
                        String key = iter.next();
                        String queryValue = json.optString(key);
                        if (Utils.isValidKey(key) && Utils.isValidValue(queryValue)) {
                            if ("_E".equals(key)) {
                                uriBuilder.appendQueryParameter("outcm", queryValue);
                            }
                            uriBuilder.appendQueryParameter(key, queryValue);
                        }
                    }
                }
                // add live data
                CookieSnapshot cookieSnapshot = cookieProvider.getSnapshot();
                EventData liveData = new EventData();
                Utils.mergeEventData(liveData, Utils.buildCookieData(cookieSnapshot, -1L));
                Utils.addDeviceData(liveData, ((ConfigStore) storeSerializer.getStore()),
                        ((DeviceData) deviceDataProvider.getStore()), ((AppData) appDataProvider.getStore()),
                        properties, -1L);
                // add sequence number
                liveData.put("_gsqno", Long.valueOf(sequenceNumber));
                sequenceNumber++;
                // add event name
                if (!Utils.isEmpty(eventName)) {
                    liveData.put("_E", eventName);
                }
                liveData.normalize();

                JSONObject json = liveData.toJson();
                for (Iterator<String> iter = json.keys(); iter.hasNext();) {
                    String key = iter.next();
                    uriBuilder.appendQueryParameter(key, json.optString(key));
                } // for loop
                DebugLog.logDebug("LogDirect", "URL Preparation done for logDirect");
                // send the event to geo
                CookieStore cookieStore = cookieProvider.getSnapshot().cookieStore;
                boolean hasY = false, hasT = false;
                String ydiStatus = "0";
                for (String cookieName : cookies.keySet()) {
                    HttpCookie cookie = new HttpCookie(cookieName, cookies.get(cookieName));
                    cookieStore.add(null, cookie);
                    if (cookieName.equalsIgnoreCase("Y")) {
                        hasY = true;
                    }
                    if (cookieName.equalsIgnoreCase("T")) {
                        hasT = true;
                    }
                }
                if (hasY && !hasT) {
                    ydiStatus = "1";
                } else if (!hasY && hasT) {
                    ydiStatus = "2";
                } else if (hasY && hasT) {
                    ydiStatus = "3";
                }
                String cookies = CookieProviderFactory.buildCookieHeader(cookieStore, null);
                String ydi = cookieSnapshot.bcookieSource;
                DebugLog.logDebug("LogDirect", "Cookies Preparation done for logDirect");
                String fullUrl = uriBuilder.build().toString();
                DebugLog.logDebug("LogDirect", "LogDirect URL : " + fullUrl);
                int responseCode = sendToGeo(fullUrl, cookies, ydi, ydiStatus, 3);
                if (responseCode != HttpsURLConnection.HTTP_OK) {
                    // fall back to normal event logging
                    fallbackLogEvent(spaceId, appsId, eventName, eventData, hostOverride, true);
                }
            }
        }); // post runnable
    }

    /**
     * Log event no fallback.
     * 
     * @param eventName
     *            event name
     * @param eventData
     *            event data
     * @param pageParams
     *            page parameters
     * @param samplingNumber
     *            sampling number, not used
     * @param systemTime
     *            system time
     * @param systemTimeZone
     *            system time zone
     */
    protected final void logEventNoFallback(final String eventName, final EventData eventData,
            final JSONObject pageParams, final int samplingNumber, final int systemTime, final int systemTimeZone) {
        // Like logException it uses logDirectSpaceId, the fixed threshold 100 and geoHost and
        // ignores samplingNumber; unlike it, the caller's eventName is sent and no error text is
        // added.
        submit(new Runnable() {
            @Override
            public void run() {
                final long spaceId = logDirectSpaceId;
                final long appsId = LogDirectProvider.this.appsId;
                // This local hides the field, so the sampling check compares the stored
                // samplingValue with 100.
                final int samplingValue = 100;
                final String hostOverride = null;
                // check for sampling
                if (LogDirectProvider.this.samplingValue >= samplingValue) {
                    DebugLog.logDebug("LogDirect", "Not sampled! Event will not be sent!");
                    return;
                }

                if (!((ConfigStore) storeSerializer.getStore()).loggingEnabled) {
                    // Passing isException true makes fallbackLogEvent return at once, so with
                    // logging disabled, or after three failed sends below, the event is dropped.
                    fallbackLogEvent(spaceId, appsId, eventName, eventData, hostOverride, true);
                    return;
                }

                // execute
                Uri.Builder uriBuilder = new Uri.Builder();
                if (!Utils.isEmpty(hostOverride)) {
                    uriBuilder.scheme("https").encodedAuthority(hostOverride).appendPath("p");
                } else {
                    uriBuilder.scheme("https").encodedAuthority(geoHost).appendPath("p");
                }
                if (spaceId == 0) {
                    uriBuilder.appendQueryParameter("s", Long.toString(appsId));
                } else {
                    uriBuilder.appendQueryParameter("s", Long.toString(spaceId));
                    uriBuilder.appendQueryParameter("_appsid", Long.toString(appsId));
                }
                uriBuilder.appendQueryParameter("t", Integer.toString(systemTime));
                uriBuilder.appendQueryParameter("_ts", Integer.toString(systemTime));
                uriBuilder.appendQueryParameter("_ms", Integer.toString(systemTimeZone));
                for (Iterator<String> iter = pageParams.keys(); iter.hasNext();) {
                    String pageParam = iter.next();
                    if (pageParam != null && pageParam.equals("outcm")) {
                        DebugLog.logError("LogDirect",
                                "YI13N ERROR: Invalid page parameter key: outcm. "
                                        + "User should never use the key outcm");
                        continue;
                    }
                    String queryValue = pageParams.optString(pageParam);
                    if (Utils.isValidKey(pageParam) && Utils.isValidValue(queryValue)) {
                        uriBuilder.appendQueryParameter(pageParam, queryValue);
                    }
                }
                if (eventData != null) {
                    JSONObject json = eventData.toJson();
                    for (Iterator<String> iter = json.keys(); iter.hasNext();) {
                        String key = iter.next();
                        String queryValue = json.optString(key);
                        if (Utils.isValidKey(key) && Utils.isValidValue(queryValue)) {
                            if ("_E".equals(key)) {
                                uriBuilder.appendQueryParameter("outcm", queryValue);
                            }
                            uriBuilder.appendQueryParameter(key, queryValue);
                        }
                    }
                }
                // add live data
                CookieSnapshot cookieSnapshot = cookieProvider.getSnapshot();
                EventData liveData = new EventData();
                Utils.mergeEventData(liveData, Utils.buildCookieData(cookieSnapshot, -1L));
                Utils.addDeviceData(liveData, ((ConfigStore) storeSerializer.getStore()),
                        ((DeviceData) deviceDataProvider.getStore()), ((AppData) appDataProvider.getStore()),
                        properties, -1L);
                // add sequence number
                liveData.put("_gsqno", Long.valueOf(sequenceNumber));
                sequenceNumber++;
                // add event name
                if (!Utils.isEmpty(eventName)) {
                    // Skipped for an empty eventName, though an _E key inside eventData is still
                    // sent as both outcm and _E.
                    liveData.put("_E", eventName);
                }
                liveData.normalize();

                JSONObject json = liveData.toJson();
                for (Iterator<String> iter = json.keys(); iter.hasNext();) {
                    String key = iter.next();
                    uriBuilder.appendQueryParameter(key, json.optString(key));
                } // for loop
                DebugLog.logDebug("LogDirect", "URL Preparation done for logDirect");
                // send the event to geo
                CookieStore cookieStore = cookieProvider.getSnapshot().cookieStore;
                boolean hasY = false, hasT = false;
                String ydiStatus = "0";
                for (String cookieName : cookies.keySet()) {
                    HttpCookie cookie = new HttpCookie(cookieName, cookies.get(cookieName));
                    cookieStore.add(null, cookie);
                    if (cookieName.equalsIgnoreCase("Y")) {
                        hasY = true;
                    }
                    if (cookieName.equalsIgnoreCase("T")) {
                        hasT = true;
                    }
                }
                if (hasY && !hasT) {
                    ydiStatus = "1";
                } else if (!hasY && hasT) {
                    ydiStatus = "2";
                } else if (hasY && hasT) {
                    ydiStatus = "3";
                }
                String cookies = CookieProviderFactory.buildCookieHeader(cookieStore, null);
                String ydi = cookieSnapshot.bcookieSource;
                DebugLog.logDebug("LogDirect", "Cookies Preparation done for logDirect");
                String fullUrl = uriBuilder.build().toString();
                DebugLog.logDebug("LogDirect", "LogDirect URL : " + fullUrl);
                int responseCode = sendToGeo(fullUrl, cookies, ydi, ydiStatus, 3);
                if (responseCode != HttpsURLConnection.HTTP_OK) {
                    // fall back to normal event logging
                    fallbackLogEvent(spaceId, appsId, eventName, eventData, hostOverride, true);
                }
            }
        });
    }

    /**
     * Sends a GET request to the given HTTPS URL, retrying until the server answers with HTTP 200 or the
     * retries are used up.
     * 
     * @param urlStr
     *            url string
     * @param cookieHeader
     *            the cookie header
     * @param ydi
     *            YDI
     * @param yt
     *            ydi status
     * @param retries
     *            retry count
     * @return 200 on success, 0 otherwise
     */
    private int sendToGeo(String urlStr, String cookieHeader, String ydi, String yt, int retries) {
        // retries counts attempts, not extra tries: 3 gives at most three requests, and 0 sends
        // nothing and returns 0.
        while (retries != 0) {
            DebugLog.logDebug("LogDirect", "Try " + retries + " times to send data to geo");
            // responseCode starts at 0 on each attempt, so an exception before a status is read
            // counts as a failure and the loop tries again.
            int responseCode = 0;
            Scanner scanner = null;
            HttpsURLConnection hConnection = null;
            String message = "";
            try {
                URL mUrl = new URL(urlStr);

                hConnection = (HttpsURLConnection) mUrl.openConnection();
                hConnection.setDoInput(true);
                // Only the read timeout is set, at 10 seconds; the connect timeout keeps the
                // connection's default.
                hConnection.setReadTimeout(10000);
                hConnection.setRequestMethod("GET");
                hConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                hConnection.setRequestProperty("User-Agent", this.userAgent);
                hConnection.setRequestProperty("X-GUC", "1");
                hConnection.setRequestProperty("X-YT", yt);
                if (!Utils.isEmpty(ydi)) {
                    hConnection.setRequestProperty("X-YDI", ydi);
                    DebugLog.logDebug("LogDirect", "X_YDI is set to " + ydi);
                }
                if (!Utils.isEmpty(cookieHeader)) {
                    hConnection.setRequestProperty("Cookie", cookieHeader);
                    DebugLog.logDebug("LogDirect", "Cookie header is set");
                }
                hConnection.connect();
                // An I/O error while reading the status goes to the catch with responseCode still
                // 0.
                responseCode = hConnection.getResponseCode();
                StringBuilder responseBuilder = new StringBuilder();
                // The body is read from the input stream on 200 and from the error stream
                // otherwise, only so it can be logged; it does not affect the result.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    scanner = new Scanner(hConnection.getInputStream());
                } else {
                    scanner = new Scanner(hConnection.getErrorStream());
                }
                while (scanner.hasNextLine()) {
                    responseBuilder.append(scanner.nextLine());
                }
                message = responseBuilder.toString();
            } catch (Exception e) {
                DebugLog.logErrorWithThrowable("LogDirect", "Error happened when uploading to GEO",
                        e);
            } finally {
                // close all connections
                if (hConnection != null) {
                    // Cleanup runs after every attempt, so no connection or scanner stays open
                    // across retries.
                    hConnection.disconnect();
                }
                if (scanner != null) {
                    scanner.close();
                }
            }
            DebugLog.logDebug("LogDirect", "Status code : " + responseCode + " Response : "
                    + message);
            // Any other status, or 0 after an exception, uses up one attempt; there is no delay
            // between attempts.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                return HttpsURLConnection.HTTP_OK;
            } else {
                retries--;
            }
        }
        return 0;
    }

    /**
     * Fallback to log event.
     * 
     * @param spaceId
     *            space id
     * @param appsId
     *            apps id
     * @param eventName
     *            event name
     * @param eventData
     *            event data
     * @param hostOverride
     *            host name override
     * @param isException
     *            whether this is an exception event or not
     */
    private static void fallbackLogEvent(long spaceId, long appsId, String eventName, EventData eventData,
            String hostOverride, boolean isException) {
        // events sent with isException set never fall back
        if (isException) {
            return;
        }
        // Builds a fresh event marked _fallback 1 with _err_rs set, keeping hostOverride as
        // logDirectHostName when given, then merges the caller's data into it.
        EventData newEventData = new EventData();
        if (!Utils.isEmpty(hostOverride)) {
            newEventData.put("logDirectHostName", hostOverride);
        }

        // A zero spaceId makes the event go out under appsId with no _appsid; a non-zero one, such
        // as logDirectSpaceId, is kept and appsId is added as _appsid.
        if (spaceId == 0) {
            spaceId = appsId;
        } else {
            newEventData.put("_appsid", new Long(appsId));
        }
        newEventData.put("_err_rs", "LogDirect network unreachable");
        newEventData.put("_fallback", 1);

        Utils.mergeEventData(newEventData, eventData);
        DebugLog.logDebug("LogDirect",
                "LogDirect fails due to network reason. Fallback to use normal logEvent");
        // The fallback goes through the global Yi13n instance; any exception it throws is logged
        // and the event is lost.
        try {
            Yi13n.getInstance().logEvent(spaceId, eventName, newEventData);
        } catch (Exception e) {
            DebugLog.logError("LogDirect", "Fallback log event failed");
        }
    }

}
