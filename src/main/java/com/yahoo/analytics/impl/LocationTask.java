/*
 * Runs on the Yi13nImpl actor. It passes one location and its event params to the owner's location
 * provider and registers a LocationCallback, which routes the provider's result back through
 * target.
 */
package com.yahoo.analytics.impl;

import android.location.Location;

import com.yahoo.analytics.yi13n.EventParams;

/**
 * LocationTask runnable
 */
final class LocationTask implements Runnable {

    final Location location;
    final Yi13nImpl target;
    final EventParams params;
    final Yi13nImpl owner;

    LocationTask(Yi13nImpl owner, Location location, EventParams params, Yi13nImpl target){
        this.owner = owner;
        this.location = location;
        this.params = params;
        this.target = target;
    }

    @Override
    public final void run(){
        owner.locationDataProvider.updateLocation(location,params,new LocationCallback(this));
    }
}
