/*
 * Dagger factory that returns the Android Context stored on the module.
 */
package com.yahoo.canvass.stream.data.service;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

public final class ContextFactory implements Factory<Context> {
    private final ApiClientFactory module;

    public ContextFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final Context get() {
        Context proxy = module.context;

        // A null context throws NullPointerException here, so the module needs a context before
        // anything depending on it is injected.
        if (proxy == null) {
            Intrinsics.throwNpe();
        }
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
