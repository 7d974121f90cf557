/*
 * Dagger factory that wraps the CookieProvider from its provider in a new CookieInterceptor on
 * every get(), so each call yields a separate interceptor.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.CookieProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<CookieInterceptor> {
    private final Provider<CookieProvider> provider;

    public ServiceFactory(Provider<CookieProvider> provider) {
        this.provider = provider;
    }

    @Override
    public final CookieInterceptor get() {
        return new CookieInterceptor(provider.get());
    }

}
