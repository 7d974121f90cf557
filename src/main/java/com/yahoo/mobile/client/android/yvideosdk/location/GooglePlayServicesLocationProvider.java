/*
 * Picks which LocationDataSource to hand out, based on
 * GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE, and holds what both kinds of source
 * need. It passes itself as the LocationProvider so that each source can call
 * checkLocationPermission on it.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;

public class GooglePlayServicesLocationProvider extends LocationProvider {
    /**
     * Compared with GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE; below this value the GoogleApiClient-based source is
     * used.
     */
    private static final int GPS_12_0_0_VERSION_CODE = 12000000;

    private final FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Created once, so each call that takes the GoogleApiClient path builds a new client from this
     * same builder.
     */
    private final GoogleApiClient.Builder googleApiClientBuilder;

    public GooglePlayServicesLocationProvider(Context context,
                                              FusedLocationProviderClient fusedLocationProviderClient) {
        super(context);
        this.fusedLocationProviderClient = fusedLocationProviderClient;
        this.googleApiClientBuilder = new GoogleApiClient.Builder(context);
    }

    @Override
    public LocationDataSource getLocationDataSource() {
        // For example, a value of 12000000 or above returns the FusedLocationProviderClient
        // source, and 11910000 returns the GoogleApiClient source.
        if (GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= GPS_12_0_0_VERSION_CODE) {
            // A new source is returned on every call, so each caller starts and stops its own
            // source.
            return new FusedLocationProviderClientDataSource(this, fusedLocationProviderClient);
        } else {
            return new FusedLocationProviderApiDataSource(this, googleApiClientBuilder);
        }
    }
}
