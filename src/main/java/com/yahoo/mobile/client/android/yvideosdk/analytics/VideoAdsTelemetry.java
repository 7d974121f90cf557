package com.yahoo.mobile.client.android.yvideosdk.analytics;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;

/**
 * Ad telemetry of one controller: the ad call's metadata and the instrumentation its ad events
 * are reported to.
 */
public class VideoAdsTelemetry implements VideoAdsSDK.TelemetryListener {
    @Nullable
    private VideoAdCallMetadata metadata;
    @Nullable
    private VideoInstrumentationManager videoInstrumentationManager;

    public void setMetadata(@Nullable VideoAdCallMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    @Nullable
    public VideoAdCallMetadata getMetadata() {
        return metadata;
    }

    public void setVideoInstrumentationManager(@Nullable VideoInstrumentationManager videoInstrumentationManager) {
        this.videoInstrumentationManager = videoInstrumentationManager;
    }

    @Nullable
    public VideoInstrumentationManager getVideoInstrumentationManager() {
        return videoInstrumentationManager;
    }
}
