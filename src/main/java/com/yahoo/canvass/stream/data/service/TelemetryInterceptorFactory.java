package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import h.a.a.a.a_2;

public final class TelemetryInterceptorFactory implements Factory<a_2> {
    private final ApiClientFactory module;

    public TelemetryInterceptorFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final a_2 get() {
        // Built from the config's baseUrl and apiKey. A null module config throws
        // NullPointerException here.
        a_2 proxy = new a_2(this.module.config.baseUrl, this.module.config.apiKey);
        proxy.a(proxy.a, proxy.b.c);
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
