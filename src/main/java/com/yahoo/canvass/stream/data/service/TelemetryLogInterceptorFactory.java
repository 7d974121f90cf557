/*
 * Dagger factory that builds the RetryInterceptor on each get() by calling RetryInterceptor.create
 * with the module's Android context and a second argument of 0.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.mobile.client.share.http.RetryInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

public final class TelemetryLogInterceptorFactory implements Factory<RetryInterceptor> {
    private final ApiClientFactory module;

    public TelemetryLogInterceptorFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final RetryInterceptor get() {
        // The context is passed as stored on the module, with no null check here, unlike
        // ContextFactory, which throws on a null context.
        RetryInterceptor interceptor =
                RetryInterceptor.create(this.module.context, 0);
        Intrinsics.checkExpressionValueIsNotNull(interceptor, "TelemetryLogInterceptor.…T_RETRIES_FROM_TELEMETRY)");
        RetryInterceptor proxy = interceptor;
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
