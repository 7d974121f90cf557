package com.dratemex.mobile.client.android.core.config;

/**
 * The video SDK settings: feature switches, endpoints, timeouts and retry limits. Implemented
 * with fixed values by {@link DefaultVideoConfig} and from remote configuration by
 * {@link RemoteVideoConfig}.
 */
public abstract class VideoConfig {

    public abstract String getComscoreUrl();

    public abstract String getFailoverUuid(String cause);

    public abstract String getImpressionPixelHost();

    public abstract String getImpressionPixelParam();

    public abstract String getLogVideoHost();

    public abstract String getOmsdkWhitelist();

    public abstract String getRelatedVideoUrl();

    public abstract String getSapiBaseUrl();

    public abstract String getSapiHost();

    public abstract String getUserAgent();

    public abstract boolean isCacheDrmKeysEnabled();

    public abstract boolean isCastEnabled();

    public abstract boolean isComscoreEnabled();

    public abstract boolean isConfigLoaded();

    public abstract boolean isDrmEnabled();

    public abstract boolean isFmp4Enabled();

    public abstract boolean isHlsPreEnabled();

    public abstract boolean isLightboxAdsEnabled();

    public abstract boolean isLightrayEnabled();

    public abstract boolean isNetworkCallInstEnabled();

    public abstract boolean isNielsenEnabled();

    public abstract boolean isOmEnabled();

    public abstract boolean isOmsdkWhitelistEnforced();

    public abstract boolean isPipEnabled();

    public abstract boolean isPlayerUiEnabled();

    public abstract boolean isPopOutEnabled();

    public abstract boolean isRetainBackBufferEnabled();

    public abstract boolean isSmartTopAdsEnabled();

    public abstract boolean isYcrashEnabled();

    public abstract int getBackoffMultiplier();

    public abstract int getFailoverThreshold();

    public abstract int getMaxBitrateCellAds();

    public abstract int getMaxBitrateWifiAds();

    public abstract int getMinRetryIntervalMs();

    public abstract int getMp4CacheBytes();

    public abstract int getNonFatalErrorLimit();

    public abstract long getAdTimeoutCellMs();

    public abstract long getAdTimeoutWifiMs();

    /** First delay before the player retries after a playback error, in ms; it doubles per retry. */
    public abstract long getAutoRetryDelayBase();

    /** Longest delay between playback error retries, in ms. */
    public abstract long getAutoRetryDelayLimit();

    /** A SAPI URL kept in the config for the video with this id, or null. */
    public abstract String getCachedSapiUrl(String uuid);

    /** The lowest app calling location that may use a cached SAPI URL. */
    public abstract int getCachedUrlMinCallingLocation();

}
