/*
 * Dagger factory that builds the OAuth SigningInterceptor. Each get() takes an OkHttpOAuthConsumer
 * from its provider and passes it to the static ApiClientFactory.createOAuthInterceptor(). The
 * consumer carries the key and secret used to sign requests. A null interceptor throws
 * NullPointerException.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;

import javax.inject.Provider;

public final class SigningInterceptorFactory implements Factory<SigningInterceptor> {
    private final ApiClientFactory module;

    private final Provider<OkHttpOAuthConsumer> telemetryProvider;

    public SigningInterceptorFactory(ApiClientFactory module,
                                  Provider<OkHttpOAuthConsumer> telemetryProvider) {
        this.module = module;
        this.telemetryProvider = telemetryProvider;
    }

    @Override
    public final SigningInterceptor get() {
        SigningInterceptor proxy =
                ApiClientFactory.createOAuthInterceptor(telemetryProvider.get());
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }

}
