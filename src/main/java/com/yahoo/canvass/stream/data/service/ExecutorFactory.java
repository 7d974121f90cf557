/*
 * Dagger factory that supplies the Executor for background work: the one set in the module's
 * config, or else AsyncTask's shared thread pool.
 */
package com.yahoo.canvass.stream.data.service;

import android.os.AsyncTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class ExecutorFactory implements Factory<Executor> {
    private final ApiClientFactory module;

    public ExecutorFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final Executor get() {
        Executor proxy = module.config.executor;
        // With this fallback, work from this code shares the process-wide AsyncTask pool with
        // every other AsyncTask user in the app.
        if (proxy == null) {
            proxy = AsyncTask.THREAD_POOL_EXECUTOR;
            Intrinsics.checkExpressionValueIsNotNull(proxy, "AsyncTask.THREAD_POOL_EXECUTOR");
        }

        Executor executor = proxy;
        return Preconditions.checkNotNull(executor, "Cannot return null from a non-@Nullable @Provides method");
    }
}
