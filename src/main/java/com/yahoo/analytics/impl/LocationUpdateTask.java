/*
 * Last step of the trackLocation chain, run after being submitted to the target actor. It stores
 * the provider's LocationData on the owner, then enqueues a locationData event with
 * hasLocationUpdate true so that event carries the new reading.
 */
package com.yahoo.analytics.impl;

import com.yahoo.analytics.yi13n.core.Event;
import com.yahoo.analytics.yi13n.core.LocationData;

/**
 * Stores the received location data and logs a location event.
 */
final class LocationUpdateTask implements Runnable {

    final LocationCallback callback;
    final LocationData locationData;

    LocationUpdateTask(LocationCallback callback, LocationData locationData){
        this.callback = callback;
        this.locationData = locationData;
    }

    @Override
    public final void run(){
        callback.task.owner.locationData = this.locationData;
        callback.task.owner.enqueueEvent(null,Event.EventType.EVENT, callback.task.owner.appSpid, "locationData", null, null, null,null, true);
    }
}
