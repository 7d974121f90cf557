/*
 * Carries location results from the provider back to the actor. Each reading is wrapped in a
 * LocationUpdateTask and submitted to the target of the originating LocationTask.
 */
package com.yahoo.analytics.impl;

import com.yahoo.analytics.yi13n.core.DataCallbacks;
import com.yahoo.analytics.yi13n.core.LocationData;

/**
 * LocationCallback from location data provider.
 */
final class LocationCallback implements DataCallbacks.LocationListener {

    final LocationTask task;
    LocationCallback(LocationTask task){
        this.task = task;
    }

    @Override
    public void onLocationData(LocationData locationData) {
        task.target.submit(new LocationUpdateTask(this, locationData));
    }
}
