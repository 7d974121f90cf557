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
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

/**
 * Ad telemetry of one controller: the ad call's metadata and the instrumentation its ad events
 * are reported to. For VRM ads it also hears the ad session's beacons and holds them until the
 * instrumentation flushes them (logPendingEvents), each then logged under its beacon name with its
 * parameters, once the instrumentation is set.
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
            pendingBeacons.add(new AbstractMap.SimpleEntry<>(beaconName, params));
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
        // Only the beacon's own parameters go out: the instrumentation's getDefaultParams hands its
        // pre-built params to one caller only (the start beacon that follows this flush).
        for (Map.Entry<String, Map<String, String>> beacon : beacons) {
            SnoopyTracker.trackApiEvent(beacon.getKey(), ApiEvent.create().setExtras(beacon.getValue()), 100);
        }
    }
}
