/*
 * Dagger factory that supplies a CanvassComponent. It takes a CanvassApiHolder from its provider
 * and returns it cast to CanvassComponent, or fails if that is null.
 */
package com.yahoo.canvass.config;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.yahoo.canvass.injection.CanvassApiHolder;
import com.yahoo.canvass.injection.CanvassComponent;

import javax.inject.Provider;

public final class UtilityModule implements Factory<CanvassComponent> {
    private final CanvassDefaults module;
    private final Provider<CanvassApiHolder> utilityInteractor;

    public UtilityModule(CanvassDefaults module, Provider<CanvassApiHolder> utilityInteractor) {
        this.module = module;
        this.utilityInteractor = utilityInteractor;
    }

    @Override
    public final CanvassComponent get() {
        CanvassDefaults module = this.module;
        CanvassApiHolder interactor = this.utilityInteractor.get();

        // The cast throws ClassCastException unless the holder is also a CanvassComponent.
        // Dagger's checkNotNull throws with the given message when the holder is null.
        return Preconditions.checkNotNull((CanvassComponent)interactor, "Cannot return null from a non-@Nullable @Provides method");
    }
}
