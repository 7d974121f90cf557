/*
 * Dagger factory that supplies the ConnectionCloseInterceptor by calling the static
 * ApiClientFactory.createDeviceInfoProvider() on each get(); a null result throws
 * NullPointerException.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.interceptor.ConnectionCloseInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiProviderFactory implements Factory<ConnectionCloseInterceptor> {
    private final ApiClientFactory module;

    public ApiProviderFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final ConnectionCloseInterceptor get() {
        ConnectionCloseInterceptor proxy = ApiClientFactory.createDeviceInfoProvider();
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
