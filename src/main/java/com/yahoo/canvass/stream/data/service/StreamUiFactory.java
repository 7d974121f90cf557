/*
 * Creates and holds the process-wide StreamComponent. createInstance() builds a StreamUiComponent
 * from an SdkConfig, with a StreamUiHelper around the config's context, an ApiClientFactory over
 * the config and a CanvassDefaults, and stores it in the static field. getInstance() returns null
 * until createInstance() has run.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.config.CanvassDefaults;
import com.yahoo.canvass.stream.config.SdkConfig;
import com.yahoo.canvass.stream.ui.StreamComponent;
import com.yahoo.canvass.stream.ui.StreamUiComponent;
import com.yahoo.canvass.stream.ui.StreamUiHelper;

import dagger.internal.Preconditions;

public final class StreamUiFactory {

    public static StreamComponent instance;

    public static StreamComponent getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent calls build one component at a time. Each call replaces the
     * stored instance, so components handed out earlier stay separate objects built from their own
     * config.
     */
    public static synchronized StreamComponent createInstance(SdkConfig sdkConfig){
        StreamUiComponent.Builder builder = new StreamUiComponent.Builder((byte) 0);
        builder.networkModule = Preconditions.checkNotNull(new StreamUiHelper(sdkConfig.context));
        builder.dataModule = Preconditions.checkNotNull(new ApiClientFactory(sdkConfig));
        builder.appModule = Preconditions.checkNotNull(new CanvassDefaults());
        Preconditions.checkBuilderRequirement(builder.dataModule, ApiClientFactory.class);
        Preconditions.checkBuilderRequirement(builder.networkModule, StreamUiHelper.class);
        if (builder.appModule == null) {
            builder.appModule = new CanvassDefaults();
        }
        return instance = new StreamUiComponent(builder.dataModule, builder.networkModule,
                builder.appModule, (byte) 0);
    }
}
