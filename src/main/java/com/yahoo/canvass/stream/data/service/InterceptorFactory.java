/*
 * Dagger factory that supplies the UserAgentInterceptor from the static
 * ApiClientFactory.createUserAgentProvider(). In OkHttpClientFactory an interceptor of this type
 * runs after the cookie, failure-logging and retry interceptors.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.interceptor.UserAgentInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InterceptorFactory implements Factory<UserAgentInterceptor> {
    private final ApiClientFactory module;

    public InterceptorFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final UserAgentInterceptor get() {
        UserAgentInterceptor proxy =
                ApiClientFactory.createUserAgentProvider();
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
