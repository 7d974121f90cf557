/*
 * Holds the YVideoSdk and Application given at construction and builds app-wide objects from them
 * for the factories in this package. Most methods take a Context and cast the matching system
 * service returned by getSystemService. provideLocationProvider chooses between a Google Play
 * services provider and a plain LocationManager provider, depending on whether Play services
 * report SUCCESS on the device. provideVideoCacheManager and providesFusedLocationProviderClient
 * build a new object on each call.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.dratemex.mobile.client.android.player.VideoCache;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.location.AndroidLocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.location.GooglePlayServicesLocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;

public class YVideoSdkAppModule {

    /**
     * Both fields are final and set only in the constructor, so every provider method reads the
     * same instances.
     */
    final private YVideoSdk yVideoSdk;
    final private Application mApp;

    public YVideoSdkAppModule(YVideoSdk yVideoSdk, Application app) {
        this.yVideoSdk = yVideoSdk;
        this.mApp = app;
    }

    public YVideoSdk provideVideoSdk() {
        return yVideoSdk;
    }

    public Application getApp() {
        return mApp;
    }

    public Context getContext() {
        // Returns the Application's application context, so a Context built here does not depend
        // on any single Activity.
        return mApp.getApplicationContext();
    }

    public ConnectivityManager provideConnectivityManager(Context context) {
        // The cast assumes the service name maps to a ConnectivityManager, and getSystemService
        // may return null if the service is missing.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public VideoCache provideVideoCacheManager() {
        // Builds a new VideoCache from the stored Application on every call.
        return new VideoCache(getApp());
    }

    public LocationManager provideLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public AccessibilityManager provideAccessibilityManager(Context context) {
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * Both location dependencies must be supplied even though only one is used, depending on the
     * check below.
     */
    public LocationProvider provideLocationProvider(Context context, LocationManager locationManager,
        FusedLocationProviderClient fusedLocationProviderClient) {

        // Any result other than ConnectionResult.SUCCESS, such as services being missing, outdated
        // or disabled, leads to the LocationManager fallback.
        boolean hasLocationService = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;

        if (hasLocationService) {
            return new GooglePlayServicesLocationProvider(context, fusedLocationProviderClient);
        } else {
            return new AndroidLocationProvider(context, locationManager);
        }
    }

    public FusedLocationProviderClient providesFusedLocationProviderClient(Context context) {
        // Builds a new client from the given Context on each call.
        return new FusedLocationProviderClient(context);
    }

    public DisplayManager provideDisplayManager(Context context) {
        return (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }
}
