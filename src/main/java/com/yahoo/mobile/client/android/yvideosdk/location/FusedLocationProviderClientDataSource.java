/*
 * Fetches one device location through FusedLocationProviderClient, and reports it or an error
 * through the inherited onNext and onError. A single LocationCallback, made in the constructor, is
 * shared by start() and stop(). start() checks permission and registers that callback for a
 * one-update, low-power request on the main looper; stop() removes it. A location result is
 * reported and then stops the source, while an unavailability notice only reports an error.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;

import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.TimeUnit;

public class FusedLocationProviderClientDataSource extends LocationDataSource {
    /**
     * Used by start() to check the location permission before registering for updates.
     */
    private final LocationProvider locationProvider;
    private final FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * The same instance goes to requestLocationUpdates and removeLocationUpdates, because removal
     * is matched by callback; replacing it between start() and stop() would leave the first
     * registration in place.
     */
    private final LocationCallback locationCallback;

    public FusedLocationProviderClientDataSource(LocationProvider locationProvider,
                                                 FusedLocationProviderClient fusedLocationProviderClient) {
        this.locationProvider = locationProvider;
        this.fusedLocationProviderClient = fusedLocationProviderClient;

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Takes the last entry of locationResult.getLocations(), or null when it is empty.
                Location location = locationResult.getLocations().size() == 0
                        ? null
                        : locationResult.getLocations().get(locationResult.getLocations().size() - 1);

                // Mock-provider fixes are reported as errors and never passed to onNext.
                if (location.isFromMockProvider()) {
                    FusedLocationProviderClientDataSource.this.onError(new RuntimeException("Using mock location, unable to determine real location"));
                } else {
                    FusedLocationProviderClientDataSource.this.onNext(location);
                }

                // The source stops after the first result, which matches setNumUpdates(1) in
                // start().
                FusedLocationProviderClientDataSource.this.stop();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // An error is raised only when locationAvailability.isLocationAvailable() is false;
                // the callback stays registered in that case.
                if (!locationAvailability.isLocationAvailable()) {
                    FusedLocationProviderClientDataSource.this.onError(new RuntimeException("Location unavailable, is it turned on in settings?"));
                }
            }
        };
    }

    @Override
    public void start() {
        // Without permission an error is reported and the method returns before any request is
        // registered.
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        // Same values as the GoogleApiClient-based source: low power, 5000 ms interval, 1000 ms
        // fastest interval, 60000 ms maximum wait, 3600000 ms expiry, one update.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setFastestInterval(TimeUnit.SECONDS.toMillis(1));
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(5));
        locationRequest.setMaxWaitTime(TimeUnit.MINUTES.toMillis(1));
        locationRequest.setExpirationDuration(TimeUnit.MINUTES.toMillis(60));
        locationRequest.setNumUpdates(1);

        // Register the callback for location updates; stop() removes this same callback.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback,
                Looper.getMainLooper());
    }

    @Override
    public void stop() {
        // Called both by the callback after a result and by outside callers; it removes the one
        // registered callback.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }
}
