/*
 * Dagger factory that makes a new CanvassApiHolder on every get, filling its api field with one
 * value taken from the CanvassApi provider per call.
 */
package com.yahoo.canvass.injection;

import dagger.internal.Factory;

import com.yahoo.canvass.stream.data.service.CanvassApi;

import javax.inject.Provider;

public final class UtilityInteractorFactory implements Factory<CanvassApiHolder> {
    private final Provider<CanvassApi> api;

    public UtilityInteractorFactory(Provider<CanvassApi> api) {
        this.api = api;
    }

    @Override
    public final CanvassApiHolder get() {
        CanvassApiHolder holder = new CanvassApiHolder();
        holder.api = this.api.get();
        return holder;
    }
}
