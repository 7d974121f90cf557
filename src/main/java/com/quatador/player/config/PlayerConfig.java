package com.quatador.player.config;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

import java.util.UUID;

/**
 * Settings of one VRM ad session. appName carries the VRM response, appVersion the space id;
 * connectTimeout, requestTimeout and adTimeout are the soft, hard and whole-search timeouts in
 * milliseconds, and maxRedirects caps the wrappers followed for one ad.
 */
@PublicApi
public final class PlayerConfig {

    /**
     * Where tracking pixels and ad pixels go.
     */
    public enum PlaybackMode {
        DEFAULT("https://trk.staging.ads.video.example", "https://staging.ads.video.example"),
        PRODUCTION("https://trk.ads.video.example", "https://ads.video.example");

        public final String trkUrl;
        public final String adUrl;

        PlaybackMode(String trkUrl, String adUrl) {
            this.trkUrl = trkUrl;
            this.adUrl = adUrl;
        }
    }

    public final @NonNull String appName;
    public final @NonNull String packageName;
    public final @NonNull String appVersion;
    public final @NonNull String idfa;
    public final @NonNull String playerVersion;
    public final @NonNull PlaybackMode environment;
    public final boolean featureEnabled;
    public final boolean adsEnabled;
    public final boolean trackingEnabled;
    public final long connectTimeout;
    public final long requestTimeout;
    public final long adTimeout;
    public final int maxRedirects;
    /**
     * New for every config, so each rebuilt config starts a session of its own.
     */
    public final @NonNull String sessionId = UUID.randomUUID().toString();
    public final @NonNull String uniqueVideoId = UUID.randomUUID().toString();

    public PlayerConfig(@NonNull String appName, @NonNull String packageName, @NonNull String appVersion,
                        @NonNull String idfa, @NonNull String playerVersion, @NonNull PlaybackMode environment,
                        boolean featureEnabled, boolean adsEnabled, boolean trackingEnabled,
                        long connectTimeout, long requestTimeout, long adTimeout, int maxRedirects) {
        this.appName = appName;
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.idfa = idfa;
        this.playerVersion = playerVersion;
        this.environment = environment;
        this.featureEnabled = featureEnabled;
        this.adsEnabled = adsEnabled;
        this.trackingEnabled = trackingEnabled;
        this.connectTimeout = connectTimeout;
        this.requestTimeout = requestTimeout;
        this.adTimeout = adTimeout;
        this.maxRedirects = maxRedirects;
    }
}
