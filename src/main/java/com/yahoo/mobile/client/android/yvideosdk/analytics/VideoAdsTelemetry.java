package com.yahoo.mobile.client.android.yvideosdk.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.ads.VrmAdsDelegate;
import com.quatador.mobile.analytics.SnoopyTracker;
import com.quatador.mobile.snoopy.event.ApiEvent;
import com.quatador.player.events.BeaconListener;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad telemetry of one controller: the ad call's metadata and the instrumentation its ad events
 * are reported to. For VRM ads it also hears the ad session's beacons and holds them until the
 * instrumentation flushes them (logPendingEvents), each then logged under its beacon name with the
 * video's default parameters.
 */
public class VideoAdsTelemetry implements VideoAdsSDK.TelemetryListener, BeaconListener,
        VrmAdsDelegate.PendingEventLogger {
    private final List<Map.Entry<String, Map<String, String>>> pendingBeacons = new ArrayList<>();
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

    @Override
    public void onBeacon(@NonNull String beaconName, @NonNull Map<String, String> params) {
        synchronized (pendingBeacons) {
            pendingBeacons.add(new HashMap.SimpleEntry<>(beaconName, params));
        }
    }

    @Override
    public void logPendingEvents() {
        if (videoInstrumentationManager == null) {
            return;
        }
        List<Map.Entry<String, Map<String, String>>> beacons;
        synchronized (pendingBeacons) {
            beacons = new ArrayList<>(pendingBeacons);
            pendingBeacons.clear();
        }
        for (Map.Entry<String, Map<String, String>> beacon : beacons) {
            Map<String, Object> extras = videoInstrumentationManager.getDefaultParams()
                    .withExtraParams(new HashMap<String, Object>(beacon.getValue())).build();
            SnoopyTracker.trackApiEvent(beacon.getKey(), ApiEvent.create().setExtras(extras), 100);
        }
    }
}
