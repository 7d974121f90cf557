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
        // NullPointerException here. The SDK builder sets neither, and the signer refuses a null
        // key or secret, so a missing one signs as empty.
        String key = this.module.config.baseUrl;
        String secret = this.module.config.apiKey;
        OkHttpOAuthConsumer proxy = new OkHttpOAuthConsumer(key != null ? key : "", secret != null ? secret : "");
        proxy.setTokenWithSecret(proxy.getToken(), proxy.getTokenSecret());
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
