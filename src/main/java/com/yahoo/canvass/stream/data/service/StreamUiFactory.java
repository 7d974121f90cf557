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
     * Synchronized so two builds cannot interleave. Each call replaces the shared instance, and
     * getInstance() returns null until the first call.
     */
    public static synchronized StreamComponent createInstance(SdkConfig sdkConfig){
        StreamUiComponent.Builder builder = new StreamUiComponent.Builder((byte) 0);
        // sdkConfig must not be null; its context feeds the UI helper.
        builder.streamUiHelper = Preconditions.checkNotNull(new StreamUiHelper(sdkConfig.context));
        builder.apiClientFactory = Preconditions.checkNotNull(new ApiClientFactory(sdkConfig));
        builder.canvassDefaults = Preconditions.checkNotNull(new CanvassDefaults());
        Preconditions.checkBuilderRequirement(builder.apiClientFactory, ApiClientFactory.class);
        Preconditions.checkBuilderRequirement(builder.streamUiHelper, StreamUiHelper.class);
        if (builder.canvassDefaults == null) {
            builder.canvassDefaults = new CanvassDefaults();
        }
        return instance = new StreamUiComponent(builder.apiClientFactory, builder.streamUiHelper,
                builder.canvassDefaults, (byte) 0);
    }
}
