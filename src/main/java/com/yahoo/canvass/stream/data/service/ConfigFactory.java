/*
 * Dagger factory that supplies the CanvassConfig held as credentials in the module's config.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.api.CanvassConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<CanvassConfig> {
    private final ApiClientFactory module;

    public ConfigFactory(ApiClientFactory module) {
        this.module = module;
    }

    @Override
    public final CanvassConfig get() {
        CanvassConfig proxy = module.config.credentials;

        // When none was supplied, a builder with no options set produces a fallback config, so a
        // missing value does not throw here.
        if (proxy == null) {
            proxy = new CanvassConfig.ConfigBuilder().build();
        }

        return Preconditions.checkNotNull(proxy, "Cannot return null from a non-@Nullable @Provides method");
    }
}
