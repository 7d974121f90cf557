/*
 * Dagger factory that builds the CanvassApi from a base HttpUrl and an OkHttpClient. Each get()
 * pulls both values from their providers and passes them to the static
 * ApiClientFactory.createApi(). A null result throws NullPointerException.
 */
package com.yahoo.canvass.stream.data.service;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class CanvassApiFactory implements Factory<CanvassApi> {
    private final ApiClientFactory module;

    private final Provider<HttpUrl> httpUrlProvider;

    private final Provider<OkHttpClient> okHttpClientProvider;

    public CanvassApiFactory(ApiClientFactory module,
                          Provider<HttpUrl> httpUrlProvider,
                          Provider<OkHttpClient> okHttpClientProvider) {
        this.module = module;
        this.httpUrlProvider = httpUrlProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    @Override
    public final CanvassApi get() {
        // The URL provider is called before the client provider, so a failure in resolving the
        // base URL surfaces before the client is built.
        CanvassApi proxy = ApiClientFactory.createApi(httpUrlProvider.get(), okHttpClientProvider.get());
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }

}
