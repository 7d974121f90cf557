package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

public final class TelemetryInterceptorFactory implements Factory<OkHttpOAuthConsumer> {
    private final ApiClientFactory module;

    public TelemetryInterceptorFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final OkHttpOAuthConsumer get() {
        // Built from the config's baseUrl and apiKey. A null module config throws
        // NullPointerException here.
        OkHttpOAuthConsumer proxy = new OkHttpOAuthConsumer(this.module.config.baseUrl, this.module.config.apiKey);
        proxy.setTokenWithSecret(proxy.getToken(), proxy.getTokenSecret());
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
