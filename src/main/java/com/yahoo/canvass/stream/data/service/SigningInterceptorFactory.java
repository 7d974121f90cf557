package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import h.a.a.a.a_2;
import h.a.a.a.c_2;

import javax.inject.Provider;

public final class SigningInterceptorFactory implements Factory<c_2> {
    private final ApiClientFactory module;

    private final Provider<a_2> telemetryProvider;

    public SigningInterceptorFactory(ApiClientFactory module,
                                  Provider<a_2> telemetryProvider) {
        this.module = module;
        this.telemetryProvider = telemetryProvider;
    }

    @Override
    public final c_2 get() {
        // Each call fetches its argument from telemetryProvider again. A null result throws
        // NullPointerException instead of being injected.
        c_2 proxy =
                ApiClientFactory.createOAuthInterceptor(telemetryProvider.get());
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }

}
