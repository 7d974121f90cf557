/*
 * Dagger factory that returns the base HttpUrl stored on the module; CanvassApiFactory takes an
 * HttpUrl provider to build the API.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;

public final class HttpUrlFactory implements Factory<HttpUrl> {
    private final ApiClientFactory module;

    public HttpUrlFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final HttpUrl get() {
        HttpUrl proxy = module.baseUrl;

        // A null base URL throws NullPointerException here rather than reaching the API builder.
        if (proxy == null) {
            Intrinsics.throwNpe();
        }
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
