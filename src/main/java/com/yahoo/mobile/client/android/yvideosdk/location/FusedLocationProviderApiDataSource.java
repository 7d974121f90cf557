/*
 * Fetches one device location through GoogleApiClient and the FusedLocationApi, and reports it or
 * an error through the inherited onNext and onError. start() registers this object for connection
 * callbacks and connects. onConnected checks permission and asks for a single low-power update.
 * onLocationChanged, onConnectionSuspended and onConnectionFailed each report a result and then
 * call stop(), which removes updates, disconnects if connected and unregisters the callbacks. The
 * one client built in the constructor is shared by all of these, and its callbacks reach this
 * object only between start() and stop().
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.concurrent.TimeUnit;

/**
 * Old way of fetching location data that uses GoogleApiClient.
 */
public class FusedLocationProviderApiDataSource extends LocationDataSource implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Used in onConnected to check the location permission before any request is made.
     */
    private final LocationProvider locationProvider;
    /**
     * Built once here, so every start/stop cycle on this source reuses the same client.
     */
    private final GoogleApiClient googleApiClient;

    public FusedLocationProviderApiDataSource(LocationProvider locationProvider,
                                              GoogleApiClient.Builder googleClientBuilder) {
        this.locationProvider = locationProvider;
        // LocationServices.API must be added before build() so that the FusedLocationApi calls
        // below can use this client.
        this.googleApiClient = googleClientBuilder
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void start() {
        // Both listeners are registered before connect() so the connection outcome, success or
        // failure, reaches this object.
        googleApiClient.registerConnectionCallbacks(this);
        googleApiClient.registerConnectionFailedListener(this);
        googleApiClient.connect();
    }

    @Override
    public void stop() {
        // Updates can only be removed from a connected client; while it is still connecting this
        // branch is skipped and only the listeners below are unregistered.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        // Unregistering runs in every case, so later connection events from the client no longer
        // reach this object.
        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.unregisterConnectionFailedListener(this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The permission check happens here, once connected, because this is where the request is
        // made; without permission an error is reported and no request is sent.
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        // Low power priority, 5000 ms interval, 1000 ms fastest interval, 60000 ms maximum wait,
        // 3600000 ms expiry and one update, so onLocationChanged runs at most once per request.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(1));
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(5));
        locationRequest.setMaxWaitTime(TimeUnit.MINUTES.toMillis(1));
        locationRequest.setExpirationDuration(TimeUnit.MINUTES.toMillis(60));
        locationRequest.setNumUpdates(1);

        // When the client is still connecting, neither branch runs and nothing is reported; only a
        // client that is neither connected nor connecting gives an error.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } else if (!googleApiClient.isConnecting()) {
            RuntimeException exception = new RuntimeException("Google client isn't connected or connecting");
            // The crash log is written only when the SDK reports the crash manager available;
            // onError runs either way.
            if (YVideoSdk.getInstance().getYCrashManagerAvailable()) {
                YCrashManager.logHandledException(exception);
            }
            this.onError(exception);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix from a mock provider is reported as an error and never passed to onNext; stop()
        // follows in both cases because only one update was requested.
        if (location.isFromMockProvider()) {
            this.onError(new RuntimeException("Using mock location, unable to determine real location"));
        } else {
            this.onNext(location);
        }
        stop();
    }

    @Override
    public void onConnectionSuspended(int reason) {
        // Any suspension reason other than 2 keeps this default message.
        String error = "Service Disconnected";
        // 2 is the suspension cause for a lost network connection
        if (reason == 2) {
            error = "Network Lost";
        }
        this.onError(new RuntimeException(error));
        stop();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The result's error message becomes the exception message, and stop() then unregisters
        // the listeners.
        this.onError(new RuntimeException(connectionResult.getErrorMessage()));
        stop();
    }
}
