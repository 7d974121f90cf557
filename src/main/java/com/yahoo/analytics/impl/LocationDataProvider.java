/*
 * Collects the device's location and nearby Wi-Fi access points into a LocationSnapshot held in
 * the inherited store, and calls notifyListeners after every store change. State is changed inside
 * tasks handed to submit, so the Google API client callbacks and the protected entry points only
 * queue work. runThenNotify starts the Google location client when it is not connected and then
 * calls assertOnThread, which rebuilds the snapshot from the newest of the passive, network and
 * fused last-known fixes, or clears it when permissions, providers or the logging switch rule
 * location out. recordLocation instead writes a caller's fix over the previous snapshot and hands
 * the result to an optional callback.
 */
package com.yahoo.analytics.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.yahoo.analytics.sdk.EventData;
import com.yahoo.analytics.sdk.data.Callbacks.Listener;
import com.yahoo.analytics.sdk.data.Callbacks.LocationCallback;
import com.yahoo.analytics.sdk.data.LocationSnapshot;
import com.yahoo.executor.ActorSystem;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Google API client connection and failure listener, so the client's callbacks
 * arrive here and are turned into tasks on this provider's executor.
 */
public final class LocationDataProvider extends BaseSerializer implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Fetched lazily in startLocationClient; used for last-known passive and network fixes and for
     * the provider-enabled checks.
     */
    protected LocationManager mLocationManager;

    /**
     * Also fetched lazily; canRequestLocation requires it to be non-null, and assertOnThread reads
     * the joined network and the scan results from it.
     */
    protected WifiManager mWifiManager;

    /**
     * Built only on the first startLocationClient, with the location services API; later calls
     * only connect it again.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Written only inside tasks queued by onConnected and onConnectionFailed; runThenNotify reads
     * it to decide whether to start the client again.
     */
    protected boolean mGoogleApiConnected = false;

    /**
     * The logging switch: starts true, is set from the enable_location_logging property by the
     * constructor task and by setLocationEnabled, and when false canRequestLocation fails, so
     * every refresh clears the store.
     */
    protected boolean mLocationLoggingEnabled = true;

    public LocationDataProvider(final String name, final ActorSystem actorSystem, final Properties properties,
            final Context context) {
        super(name, actorSystem, properties, context);
        // The property is read inside a submitted task, so the switch is written only by tasks
        // passed to submit.
        submit(new Runnable() {
            @Override
            public void run() {
                // Only the text false, in any letter case, disables logging; a missing property
                // defaults to true, and any other value, such as no or 0, leaves logging on.
                if (LocationDataProvider.this.properties.getProperty("enable_location_logging", "true")
                        .equalsIgnoreCase("false")) {
                    mLocationLoggingEnabled = false;
                } else {
                    mLocationLoggingEnabled = true;
                }
            }
        });
    }

    /**
     * Fills the shared manager fields, so it is called from tasks passed to submit. Each service
     * and the client are created only while null, so repeat calls are cheap, but connect is issued
     * on every call.
     */
    protected final void startLocationClient() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        if (mWifiManager == null) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }

        // Any exception from building or connecting the client is logged and swallowed, leaving
        // the platform providers as the only location sources.
        try {
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                        // listen to the connection callbacks and connection failures
                        .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
            }
            // now connect the client
            mGoogleApiClient.connect();
        } catch (Exception e) {
            DebugLog
                    .logWarningWithThrowable("LocationDataProvider",
                            "Error happened when trying to initialize the gp location client", e);
        }
    }

    @Override
    public final void onConnectionSuspended(final int i) {
        DebugLog.logWarning("LocationDataProvider", "GP Location connection suspended :" + i);
        // Only queues a reconnect; mGoogleApiConnected is left as it was, so runThenNotify does
        // not restart the client meanwhile.
        submit(new Runnable() {
            @Override
            public final void run() {
                mGoogleApiClient.connect();
            }
        });
    }

    @Override
    public final void onConnected(final Bundle bundle) {
        DebugLog.logDebug("LocationDataProvider", "GP Location connection has been established");
        // The flag is set before the refresh, so later runThenNotify calls skip
        // startLocationClient and this refresh can already include the fused fix.
        submit(new Runnable() {
            @Override
            public final void run() {
                mGoogleApiConnected = true;
                assertOnThread();
            }
        });
    }

    @Override
    public final void onConnectionFailed(final ConnectionResult result) {
        DebugLog.logWarning("LocationDataProvider", "GP Location connection failed :" + result);
        // Marks the client as not connected so the next runThenNotify calls startLocationClient
        // again; the refresh still runs with the platform providers alone.
        submit(new Runnable() {
            @Override
            public final void run() {
                mGoogleApiConnected = false;
                assertOnThread();
            }
        });
    }

    /**
     * Within one task: start the client if needed, refresh the snapshot, then call whenReady, so
     * the listener sees the refreshed store. The client connects asynchronously, so a refresh
     * right after starting it may lack a fused fix.
     */
    @Override
    protected final void runThenNotify(final Listener whenReady) {
        submit(new Runnable() {
            @Override
            public void run() {
                if (!mGoogleApiConnected) {
                    startLocationClient();
                }
                assertOnThread();
                if (whenReady != null) {
                    whenReady.onReady();
                }
            }
        });
    }

    /**
     * Writes a caller's fix over the last snapshot, keeping the previous Wi-Fi list, then notifies
     * listeners and, if given, the callback with the new snapshot; a null currentLocation simply
     * re-issues the previous values.
     */
    protected final void recordLocation(final Location currentLocation, final EventData eventDataToSend,
            final LocationCallback locationCallback) {
        submit(new Runnable() {
            @Override
            public void run() {
                double latitude = 0, longitude = 0, altitude = 0;
                float accuracy = 0, speed = 0, bearing = 0;
                long time = 0L;
                EventData eventData = eventDataToSend;
                JSONArray aps = new JSONArray();
                // With a previous snapshot, every field keeps its old value when currentLocation
                // is null and all of them come from the new fix when it is not.
                if (store != null) {
                    LocationSnapshot previousSnapshot = (LocationSnapshot) store;
                    latitude = previousSnapshot.latitude;
                    longitude = previousSnapshot.longitude;
                    altitude = previousSnapshot.altitude;
                    accuracy = previousSnapshot.accuracy;
                    speed = previousSnapshot.speed;
                    bearing = previousSnapshot.bearing;
                    time = previousSnapshot.time;
                    aps = previousSnapshot.wifiAccessPoints;
                    latitude = currentLocation != null ? currentLocation.getLatitude() : latitude;
                    longitude = currentLocation != null ? currentLocation.getLongitude() : longitude;
                    altitude = currentLocation != null ? currentLocation.getAltitude() : altitude;
                    accuracy = currentLocation != null ? currentLocation.getAccuracy() : accuracy;
                    speed = currentLocation != null ? currentLocation.getSpeed() : speed;
                    bearing = currentLocation != null ? currentLocation.getBearing() : bearing;
                    // Location times are in milliseconds while snapshots hold whole seconds: 5500
                    // ms becomes 5, the remainder dropped by integer division.
                    time = currentLocation != null ? currentLocation.getTime() / 1000L : time;
                    eventData = eventDataToSend != null ? eventDataToSend : eventData;
                } else if (currentLocation != null) {
                    latitude = currentLocation.getLatitude();
                    longitude = currentLocation.getLongitude();
                    altitude = currentLocation.getAltitude();
                    accuracy = currentLocation.getAccuracy();
                    speed = currentLocation.getSpeed();
                    bearing = currentLocation.getBearing();
                    time = currentLocation.getTime() / 1000L;
                    eventData = eventDataToSend;
                }

                // The store is replaced even when no value changed, so listeners and the callback
                // run on every call.
                store = new LocationSnapshot(latitude, longitude, altitude, accuracy, speed, bearing, time, aps,
                        eventData);
                notifyListeners();
                if (locationCallback != null) {
                    locationCallback.onLocation((LocationSnapshot) store);
                }
            }
        });
    }

    /**
     * Overrides the base hook to rebuild the snapshot from scratch after the base behaviour runs;
     * the snapshot is built with the constructor that takes no event data, unlike recordLocation.
     */
    @Override
    protected final void assertOnThread() {
        super.assertOnThread();
        // Clearing the store and notifying tells listeners location is unavailable instead of
        // leaving a stale fix in place.
        if (!canRequestLocation()) {
            store = null;
            notifyListeners();
            return;
        }
        Location bestLocation = null;
        // Each platform fix is read only when its own permission and provider checks pass;
        // otherwise it stays null and drops out of the comparison.
        Location passiveProvider = canRequestLocation() && isPassiveLocationAvailable() ? mLocationManager
                .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) : null;
        Location networkProvider = canRequestLocation() && isNetworkLocationAvailable() ? mLocationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
        Location gpProvider = getGoogleLocation();
        // Newest of three: passive against fused, then that winner against network. On equal times
        // the second argument wins, so fused beats passive and network beats the earlier winner.
        bestLocation = pickNewerLocation(passiveProvider, gpProvider);
        bestLocation = pickNewerLocation(bestLocation, networkProvider);
        if (bestLocation == null) {
            store = null;
            notifyListeners();
            return;
        }

        JSONArray aps = new JSONArray();
        // The BSSID of the joined network is compared with each scan entry to mark it as
        // connected.
        String currentBssid = mWifiManager.getConnectionInfo().getBSSID();
        List<ScanResult> scanResults = null;
        // If reading the scan results throws, no access points are listed, but the snapshot is
        // still stored.
        try {
            scanResults = mWifiManager.getScanResults();
        } catch (Exception e) {
            // scan results stay unavailable
        }
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // Each access point becomes an object with ssid, ss (the signal level as text),
                // mac, and connected set to 1 only for the joined network; a failure while filling
                // it is logged and the partly filled object is still added.
                JSONObject ap = new JSONObject();
                try {
                    ap.put("ssid", scanResult.SSID);
                    ap.put("ss", Integer.toString(scanResult.level));
                    ap.put("mac", scanResult.BSSID);
                    if (scanResult.BSSID.equals(currentBssid)) {
                        ap.put("connected", 1);
                    }
                } catch (Exception e) {
                    DebugLog.logWarningWithThrowable("LocationDataProvider", "Error happened when "
                            + "constructing one ap :", e);
                }
                aps.put(ap);
            }
        }
        // The time is converted from milliseconds to whole seconds, as in recordLocation.
        store = new LocationSnapshot(bestLocation.getLatitude(), bestLocation.getLongitude(),
                bestLocation.getAltitude(), bestLocation.getAccuracy(), bestLocation.getSpeed(),
                bestLocation.getBearing(), bestLocation.getTime() / 1000L, aps);
        notifyListeners();
    }

    /**
     * True only when ACCESS_WIFI_STATE and at least one of the fine or coarse location permissions
     * are granted and the network or GPS provider is enabled; a runtime exception from the
     * permission checks gives false.
     */
    private boolean hasLocationPermissions() {
        boolean isNetworkEnabled = false;
        boolean isGPSEnabled = false;
        try {
            // A runtime exception from a provider check, including one from a null location
            // manager, counts as that provider being disabled.
            isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            // do nothing
        }
        try {
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            // do nothing
        }
        try {
            int finePermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            int coarsePermission = context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
            if (finePermission != PackageManager.PERMISSION_GRANTED
                    && coarsePermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return isNetworkEnabled || isGPSEnabled;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Network fixes need the coarse or fine permission plus an enabled network provider; any
     * runtime exception yields false.
     */
    private boolean isNetworkLocationAvailable() {
        try {
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The passive provider counts only with the fine permission granted and the provider enabled;
     * coarse alone is not enough here.
     */
    private boolean isPassiveLocationAvailable() {
        try {
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        } catch (RuntimeException e) {
            return false;
        }
    }

    protected final boolean isLocationEnabled() {
        return mLocationLoggingEnabled;
    }

    /**
     * Needs at least one of the location manager or the Google client, a Wi-Fi manager, the
     * logging switch on and the permissions from hasLocationPermissions; assertOnThread and
     * getGoogleLocation both gate on it.
     */
    private boolean canRequestLocation() {
        return !(mLocationManager == null && mGoogleApiClient == null) && mWifiManager != null
                && mLocationLoggingEnabled && hasLocationPermissions();
    }

    /**
     * The one-element array lets the task hand its result back; the returned value is the task's
     * only if execute has run it before returning, otherwise it is false, the array default.
     */
    protected final boolean queryLocationEnabled() {
        final boolean[] lockedIsEnabled = new boolean[1];
        execute(new Runnable() {
            @Override
            public void run() {
                lockedIsEnabled[0] = isLocationEnabled();
            }
        });
        return lockedIsEnabled[0];
    }

    /**
     * Gives the fused provider's last location only when requests are allowed and the client
     * reports itself connected; any exception from the call is logged and yields null.
     */
    private Location getGoogleLocation() {
        if (!canRequestLocation()) {
            return null;
        }

        if (mGoogleApiClient == null ? false : mGoogleApiClient.isConnected()) {
            try {
                return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } catch (IllegalStateException e) {
                DebugLog.logWarning("LocationDataProvider",
                        "GP service location data retrieval error " + e.toString());
            } catch (Exception e) {
                DebugLog.logWarning("LocationDataProvider",
                        "GP service location data retrieval error " + e.toString());
            }
            return null;
        }
        return null;
    }

    /**
     * Used to select the newest of two locations.
     * 
     * @param location1
     *            one location object
     * @param location2
     *            another location object
     * @return the newest location
     */
    private static Location pickNewerLocation(Location location1, Location location2) {
        if (location1 == null && location2 != null) {
            return location2;
        }
        if (location1 != null && location2 == null) {
            return location1;
        }
        if (location1 == null && location2 == null) {
            return null;
        }
        // A tie on time falls through to location2.
        if (location1 != null && location2 != null && location1.getTime() > location2.getTime()) {
            return location1;
        } else {
            return location2;
        }
    }

    /**
     * The switch is set in one task and runThenNotify queues the refresh as a later task, so
     * listeners see a cleared store after disabling and a fresh fix after enabling.
     */
    protected final void setLocationEnabled(final boolean enable) {
        submit(new Runnable() {
            @Override
            public void run() {
                mLocationLoggingEnabled = enable;
                runThenNotify(null);
            }
        });
    }
}
