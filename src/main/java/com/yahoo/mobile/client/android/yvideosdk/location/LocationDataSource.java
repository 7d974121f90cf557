package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.network.source.DataSource;

/**
 * A data source of device locations, handed out by a LocationProvider.
 */
public abstract class LocationDataSource extends DataSource<Location> {
}
