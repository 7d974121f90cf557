/*
 * Dagger factory that supplies the HTTP logging interceptor from the static
 * ApiClientFactory.createLoggingInterceptor() on each get(). OkHttpClientFactory takes an
 * interceptor of this type but adds it only when debugging is enabled in the config.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
    private final ApiClientFactory module;

    public HttpLoggingInterceptorFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final HttpLoggingInterceptor get() {
        HttpLoggingInterceptor proxy =
                ApiClientFactory.createLoggingInterceptor();
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
