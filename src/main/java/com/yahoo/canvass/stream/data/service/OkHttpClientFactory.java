/*
 * Builds the OkHttpClient for the stream requests. get() takes one interceptor from each of eight
 * providers and checks that none is null. It then starts from the caller's client in the config,
 * or else from a default client with 60-second timeouts. It registers the config's extra
 * interceptors as network interceptors, then the fixed application interceptors in a set order,
 * with debug logging last when enabled. Finally it applies the module's connection specs and
 * builds the client.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.interceptor.ConnectionCloseInterceptor;
import com.yahoo.canvass.interceptor.FailureLoggingInterceptor;
import com.yahoo.canvass.interceptor.GzipRequestInterceptor;
import com.yahoo.canvass.interceptor.UserAgentInterceptor;
import com.yahoo.mobile.client.share.http.HttpClients;
import com.yahoo.mobile.client.share.http.RetryInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.akerfeldt.okhttp.signpost.SigningInterceptor;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {

    /**
     * config
     */
    private final ApiClientFactory module;
    /**
     * canvass network interceptor.
     */
    private final Provider<FailureLoggingInterceptor> canvassNetworkInterceptorProvider;
    /**
     * telemetry log interceptor.
     */
    private final Provider<RetryInterceptor> telemetryLogInterceptorProvider;
    /**
     * canvass debug logging interceptor.
     */
    private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;
    /**
     * cookie interceptor.
     */
    private final Provider<CookieInterceptor> cookieInterceptorProvider;
    /**
     * user agent interceptor.
     */
    private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;
    /**
     * gzip interceptor.
     */
    private final Provider<GzipRequestInterceptor> gzipInterceptorProvider;
    /**
     * signing interceptor.
     */
    private final Provider<SigningInterceptor> signingInterceptorProvider;
    /**
     * connection close interceptor.
     */
    private final Provider<ConnectionCloseInterceptor> connectionInterceptorProvider;

    /**
     * Instantiates a new Ok http client factory.
     *
     * @param module                    the config.
     * @param canvassNetworkInterceptor the canvass network interceptor.
     * @param telemetryLogInterceptor   the telemetry log interceptor.
     * @param loggingInterceptor        the debug logging interceptor.
     * @param cookieInterceptor         the cookie interceptor
     * @param requestInterceptor        the user agent interceptor.
     * @param gzipInterceptor           the gzip interceptor.
     * @param signInterceptor           the signing interceptor
     * @param connectionInterceptor     the connection close interceptor.
     */
    public OkHttpClientFactory(ApiClientFactory module,
                            Provider<FailureLoggingInterceptor> canvassNetworkInterceptor,
                            Provider<RetryInterceptor> telemetryLogInterceptor,
                            Provider<HttpLoggingInterceptor> loggingInterceptor,
                            Provider<CookieInterceptor> cookieInterceptor,
                            Provider<UserAgentInterceptor> requestInterceptor,
                            Provider<GzipRequestInterceptor> gzipInterceptor,
                            Provider<SigningInterceptor> signInterceptor,
                            Provider<ConnectionCloseInterceptor> connectionInterceptor) {
        this.module = module;
        canvassNetworkInterceptorProvider = canvassNetworkInterceptor;
        telemetryLogInterceptorProvider = telemetryLogInterceptor;
        httpLoggingInterceptorProvider = loggingInterceptor;
        cookieInterceptorProvider = cookieInterceptor;
        userAgentInterceptorProvider = requestInterceptor;
        gzipInterceptorProvider = gzipInterceptor;
        signingInterceptorProvider = signInterceptor;
        connectionInterceptorProvider = connectionInterceptor;
    }

    @Override
    public final OkHttpClient get() {
        // The module's extra interceptors: the list itself must not be null, though null entries
        // in it are skipped below.
        List<Interceptor> list = this.module.interceptors;

        // Each provider is called once per get(), so every client built receives whatever
        // instances the providers return at that moment.
        FailureLoggingInterceptor failureLoggingInterceptor =
                this.canvassNetworkInterceptorProvider.get();

        RetryInterceptor retryInterceptor =
                this.telemetryLogInterceptorProvider.get();

        HttpLoggingInterceptor httpLoggingInterceptor =
                this.httpLoggingInterceptorProvider.get();

        CookieInterceptor cookieInterceptor =
                this.cookieInterceptorProvider.get();

        UserAgentInterceptor userAgentInterceptor =
                this.userAgentInterceptorProvider.get();

        GzipRequestInterceptor gzipRequestInterceptor =
                this.gzipInterceptorProvider.get();

        SigningInterceptor signingInterceptor =
                this.signingInterceptorProvider.get();

        ConnectionCloseInterceptor connectionCloseInterceptor =
                this.connectionInterceptorProvider.get();

        // Each check throws with its label before the builder is created, so one missing
        // interceptor stops the whole build.
        Intrinsics.checkParameterIsNotNull(failureLoggingInterceptor, "canvassNetworkInterceptor");
        Intrinsics.checkParameterIsNotNull(retryInterceptor, "telemetryLogInterceptor");
        Intrinsics.checkParameterIsNotNull(httpLoggingInterceptor, "httpLoggingInterceptor");
        Intrinsics.checkParameterIsNotNull(cookieInterceptor, "cookieInterceptor");
        Intrinsics.checkParameterIsNotNull(userAgentInterceptor, "userAgentInterceptor");
        Intrinsics.checkParameterIsNotNull(gzipRequestInterceptor, "gzipRequestInterceptor");
        Intrinsics.checkParameterIsNotNull(signingInterceptor, "signingInterceptor");
        Intrinsics.checkParameterIsNotNull(connectionCloseInterceptor, "connectionInterceptor");

        OkHttpClient.Builder builder;
        // newBuilder() keeps the caller's settings, timeouts and existing interceptors and shares
        // its connection pool and dispatcher; the interceptors below are appended after any it
        // already has.
        if (this.module.config.httpClient != null) {
            builder = this.module.config.httpClient.newBuilder();
            Intrinsics.checkExpressionValueIsNotNull(builder, "config.okHttpClient.newBuilder()");
        } else {
            // Default path: 60000 ms is 60 seconds, set for each of connect, read and write,
            // replacing any timeouts from the HttpClients.create call.
            builder = HttpClients.create(CollectionsKt.emptyList()).newBuilder().connectTimeout(
                    60000L, TimeUnit.MILLISECONDS).readTimeout(
                    60000L, TimeUnit.MILLISECONDS).writeTimeout(
                    60000L, TimeUnit.MILLISECONDS);
            Intrinsics.checkExpressionValueIsNotNull(builder, "YOkHttp.create(emptyList\u2026), TimeUnit.MILLISECONDS)");
        }

        // The module's interceptors go in as network interceptors, so OkHttp runs them on each
        // request as actually sent, after the whole application chain below, and again for each
        // redirect or retry it follows; null entries are dropped.
        Iterator<Interceptor> interceptorIterator = list.iterator();
        while (interceptorIterator.hasNext()) {
            Interceptor nextInterceptor = interceptorIterator.next();
            if (nextInterceptor != null) {
                builder.addNetworkInterceptor(nextInterceptor);
            }
        }
        // OkHttp runs application interceptors in the order added, each wrapping the next. The
        // cookie interceptor sees the request first and the response last. Signing comes after
        // user agent and gzip, so the request it signs already carries their changes.
        builder.addInterceptor(cookieInterceptor);
        builder.addInterceptor(failureLoggingInterceptor);
        builder.addInterceptor(retryInterceptor);
        builder.addInterceptor(userAgentInterceptor);
        builder.addInterceptor(gzipRequestInterceptor);
        builder.addInterceptor(signingInterceptor);
        builder.addInterceptor(connectionCloseInterceptor);
        // Logging goes last so it records the request after every other application interceptor
        // has changed it; a false or null debugEnabled leaves it out.
        if (this.module.config.debugEnabled == Boolean.TRUE) {
            builder.addInterceptor(httpLoggingInterceptor);
        }

        // Cleartext is added only when these two strings match ignoring case. The spec list
        // belongs to the module, so an addition made here carries into every later client built
        // from it.
        if (StringsKt.equals("api", "Mock", true)) {
            this.module.connectionSpecs.add(ConnectionSpec.CLEARTEXT);
        }

        // Only the module's specs are allowed, so OkHttp refuses a connection whose TLS or
        // cleartext mode is not in that list.
        builder.connectionSpecs(this.module.connectionSpecs);
        OkHttpClient client = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(client, "builder.build()");
        return Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    }

}
