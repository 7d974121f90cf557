package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.bv;
import com.google.android.gms.internal.location.x;
import com.google.android.gms.internal.location.zzbd;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.n;
import com.google.android.gms.location.o;

import java.util.concurrent.TimeUnit;

/**
 * Location source built on FusedLocationProviderClient, used when
 * GooglePlayServicesLocationProvider selects it. Like the GoogleApiClient source, it reports one
 * location and then stops.
 */
public class FusedLocationProviderClientDataSource extends LocationDataSource {
    private final LocationProvider locationProvider;
    private final FusedLocationProviderClient fusedLocationProviderClient;
    private final LocationCallback locationCallback;

    public FusedLocationProviderClientDataSource(LocationProvider locationProvider,
                                                 FusedLocationProviderClient fusedLocationProviderClient) {
        this.locationProvider = locationProvider;
        this.fusedLocationProviderClient = fusedLocationProviderClient;

        // One callback instance lives as long as this source; start() and stop() both wrap this
        // same object.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Takes the last entry of locationResult.b, or null when it is empty.
                Location location = locationResult.b.size() == 0
                        ? null
                        : locationResult.b.get(locationResult.b.size() - 1);

                if (location.isFromMockProvider()) {
                    FusedLocationProviderClientDataSource.this.onError(new RuntimeException("Using mock location, unable to determine real location"));
                } else {
                    FusedLocationProviderClientDataSource.this.onNext(location);
                }

                // Stops after the first result, so at most one location is reported per start().
                FusedLocationProviderClientDataSource.this.stop();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // An error is raised only when locationAvailability.a() is false; the callback
                // stays registered in that case.
                if (!locationAvailability.a()) {
                    FusedLocationProviderClientDataSource.this.onError(new RuntimeException("Location unavailable, is it turned on in settings?"));
                }
            }
        };
    }

    @Override
    public void start() {
        // Without permission nothing is registered, and the error goes to onError instead of a
        // request being made.
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        // Same settings as FusedLocationProviderApiDataSource.onConnected(); keep the two in step.
        LocationRequest locationRequest = LocationRequest.a();
        locationRequest.a = LocationRequest.PRIORITY_LOW_POWER;
        locationRequest.c(TimeUnit.SECONDS.toMillis(1));
        locationRequest.a(TimeUnit.SECONDS.toMillis(5));
        locationRequest.b(TimeUnit.MINUTES.toMillis(1));
        locationRequest.d(TimeUnit.MINUTES.toMillis(60));
        locationRequest.b = 1;

        // Register the callback for location updates
        zzbd requestWrapper = zzbd.a(locationRequest);
        // The tag, LocationCallback's simple name, is used again in stop(); both holders need the
        // same callback and the same tag.
        ListenerHolder listenerHolder = ListenerHolders.a(locationCallback, x.a(),
                LocationCallback.class.getSimpleName());
        fusedLocationProviderClient.a(new n(listenerHolder, requestWrapper, listenerHolder),
                new o(fusedLocationProviderClient, listenerHolder.b));
    }

    @Override
    public void stop() {
        // Also called from inside the callback after a result, as well as from outside.
        fusedLocationProviderClient
                .a(ListenerHolders.a(locationCallback, LocationCallback.class.getSimpleName()))
                .a(new bv());
    }
}
