/*
 * Supplies a single device location from the platform LocationManager. Each source from
 * getLocationDataSource checks the location permission on start, picks the network provider when
 * it is enabled and the passive one otherwise, and asks for one update on the main looper. The
 * listener reports a mock location as an error and a real one as the next value, then removes
 * itself.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location from the platform LocationManager, used when Google Play Services is not available.
 * Each source reports one location (the network provider's, else the passive one's) and stops.
 */
public class AndroidLocationProvider extends LocationProvider {

    private final LocationManager locationManager;

    public AndroidLocationProvider(final Context context, final LocationManager locationManager) {
        super(context);
        this.locationManager = locationManager;
    }

    @Override
    public LocationDataSource getLocationDataSource() {
        // Each call builds a new source with its own listener, so stopping one source removes only
        // that source's request.
        return new LocationDataSource() {
            private final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location.isFromMockProvider()) {
                        onError(new RuntimeException("Using mock location, unable to determine real location"));
                    } else {
                        onNext(location);
                    }
                    // Removing the listener after the first report keeps the request from
                    // lingering; it runs on both the mock and the real path.
                    stop();
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };

            @SuppressLint("MissingPermission")
            @Override
            public void start() {
                if (!checkLocationPermission()) {
                    onError(new RuntimeException("Location permission not enabled"));
                    return;
                }
                // Example: with network location off, the passive provider is chosen; if that is
                // off too, the check below fails and start reports an error instead of requesting.
                String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.PASSIVE_PROVIDER;
                if (!locationManager.isProviderEnabled(provider)) {
                    onError(new RuntimeException("Location unavailable, is it turned on in settings?"));
                    return;
                }
                // The main looper makes the listener run on the UI thread, whichever thread called
                // start.
                locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            }

            @Override
            public void stop() {
                locationManager.removeUpdates(listener);
            }
        };
    }
}
