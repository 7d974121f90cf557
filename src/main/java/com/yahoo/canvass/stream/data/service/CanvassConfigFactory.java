/*
 * Dagger factory that hands out the CookieProvider stored as networkConfig in the module's config;
 * unlike the config and executor factories, it has no default.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.CookieProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

public final class CanvassConfigFactory implements Factory<CookieProvider> {
    private final ApiClientFactory module;

    public CanvassConfigFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final CookieProvider get() {
        CookieProvider proxy = module.config.networkConfig;

        // A missing cookie provider fails at once with NullPointerException instead of being
        // passed on to the cookie interceptor.
        if (proxy == null) {
            Intrinsics.throwNpe();
        }
        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
