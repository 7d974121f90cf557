package com.dratemex.mobile.client.android.core.config;

import android.net.Uri;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * Video config with fixed default values.
 */
public class DefaultVideoConfig extends VideoConfig {


    private static final String TAG = "a";

    /**
     * Constructor
     */
    public DefaultVideoConfig() {
        Log.debug(TAG, "Default VSDK config initialized");
    }


    /**
     * Always false, because this config never loads anything, so callers checking it know only
     * defaults are in use.
     */
    @Override
    public final boolean isConfigLoaded() {
        return false;
    }

    @Override
    public final boolean isNielsenEnabled() {
        return true;
    }

    @Override
    public final boolean isOmEnabled() {
        return true;
    }

    @Override
    public final boolean isCacheDrmKeysEnabled() {
        // The remote config defaults this to true, while this returns false.
        return false;
    }

    @Override
    public final int getMp4CacheBytes() {
            // 20 × 1024 × 1024 = 20,971,520 bytes, the same as the remote config's default of 20
            // MB.
            return 20 * 1024 * 1024;
    }

    @Override
    public final boolean isRetainBackBufferEnabled() {
        return false;
    }

    @Override
    public final boolean isYcrashEnabled() {
        return false;
    }

    @Override
    public final boolean isNetworkCallInstEnabled() {
        return false;
    }


    @Override
    public final String getOmsdkWhitelist() {
        // The same JSON text is the fallback in RemoteVideoConfig.getOmsdkWhitelist, so both must
        // change together.
        return "{\n" +
                "\"omsdk_whitelist\": [\n" +
                "\"moatads.com\",\n" +
                "\"adsafeprotected.com\",\n" +
                "\"measuread.com\",\n" +
                "\"voicefive.com\",\n" +
                "\"doubleverify.com\"\n" +
                "]\n" +
                "}";
    }

    @Override
    public final boolean isOmsdkWhitelistEnforced() { return false; }

    /**
     * @return sapi base url.
     */
    @Override
    public final String getSapiBaseUrl() {
        // The %s is a format placeholder. getSapiHost parses the same literal, so the two strings
        // must stay identical.
        return "https://video-api.example/v1/video/sapi/streams/%s";
    }

    /**
     * @return sapi host
     */
    @Override
    public final String getSapiHost() {
        Uri uri = Uri.parse("https://video-api.example/v1/video/sapi/streams/%s");
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * @return failover uuid for the given cause; none by default.
     */
    @Override
    public final String getFailoverUuid(String cause) {
        // Null here, whereas RemoteVideoConfig returns "" when nothing is configured. Callers see
        // different empty values depending on which config is active.
        return null;
    }

    /**
     * @return related video api config value.
     */
    @Override
    public final String getRelatedVideoUrl() {
        return "https://video-api.example/v1/video/alias/channels/wf-channel=related-videos";
    }

    /**
     * @return non fatal error limit.
     */
    @Override
    public final int getNonFatalErrorLimit() {
        return 3;
    }

    /**
     * @return user agent config value.
     */
    @Override
    public final String getUserAgent() {
        // Contains two %s placeholders; the first follows "Android".
        return "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 ExampleMobileScreen/74 (Android Screen; 1.0.0)";
    }

    /**
     * @return impression pixel param.
     */
    @Override
    public final String getImpressionPixelParam() {
        return "5";
    }

    /**
     * @return impression pixel host.
     */
    @Override
    public final String getImpressionPixelHost() {
        return "log.ads.example";
    }

    /**
     * @return comscore url.
     */
    @Override
    public final String getComscoreUrl() {
        return "https://sb.scorecardresearch.com/p2";
    }

    /**
     * @return ad timeout for wifi.
     */
    @Override
    public final long getAdTimeoutWifiMs() {
        return 8000L;
    }

    /**
     * @return ad timeout for cell.
     */
    @Override
    public final long getAdTimeoutCellMs() {
        // The cell timeout is 4 seconds longer than the wifi timeout (12000 vs 8000 ms).
        return 12000L;
    }

    /**
     * @return logging host config value.
     */
    @Override
    public final String getLogVideoHost() {
        return "log.video.example";
    }

    /**
     * @return minimum retry interval.
     */
    @Override
    public final int getMinRetryIntervalMs() {
        return 5000;
    }

    /**
     * @return backoff multiplier.
     */
    @Override
    public final int getBackoffMultiplier() {
        return 2;
    }

    /**
     * @return failover threshold.
     */
    @Override
    public final int getFailoverThreshold() {
        return 3;
    }

    /**
     * @return true when HLSpre is enabled
     */
    @Override
    public final boolean isHlsPreEnabled() {
        return false;
    }

    /**
     * @return lightbox ads enabled config value.
     */
    @Override
    public final boolean isLightboxAdsEnabled() {
        return false;
    }

    /**
     * @return smart top ads enabled config value.
     */
    @Override
    public final boolean isSmartTopAdsEnabled() {
        return false;
    }

    /**
     * @return popout enabled config value.
     */
    @Override
    public final boolean isPopOutEnabled() {
        return false;
    }

    /**
     * @return cast enabled config value.
     */
    @Override
    public final boolean isCastEnabled() {
        return false;
    }

    /**
     * @return lightray enabled config value.
     */
    @Override
    public final boolean isLightrayEnabled() {
        return true;
    }

    /**
     * @return fmp4 enabled config value.
     */
    @Override
    public final boolean isFmp4Enabled() {
        // The remote config defaults this to true, so the two configs disagree when no remote
        // value exists.
        return false;
    }

    /**
     * @return max bitrate cell ads.
     */
    @Override
    public final int getMaxBitrateCellAds() {
        // Integer.MAX_VALUE leaves the ad bitrate effectively uncapped; the same applies on wifi.
        return Integer.MAX_VALUE;
    }

    /**
     * @return max bitrate wifi ads.
     */
    @Override
    public final int getMaxBitrateWifiAds() {
        return Integer.MAX_VALUE;
    }

    /**
     * @return true if player ui is enabled; false otherwise
     */
    @Override
    public final boolean isPlayerUiEnabled() {
        return false;
    }

    /**
     * @return true if comscore is enabled; false otherwise
     */
    @Override
    public final boolean isComscoreEnabled() {
        return false;
    }

    /**
     * @return true if drm is enabled; false otherwise
     */
    @Override
    public final boolean isDrmEnabled() {
        return true;
    }

    /**
     * @return true if pip is enabled; false otherwise
     */
    @Override
    public final boolean isPipEnabled() {
        return false;
    }

    @Override
    public final long getAutoRetryDelayBase() {
        return 1000L;
    }

    @Override
    public final long getAutoRetryDelayLimit() {
        return 30000L;
    }

    /**
     * @return null: no SAPI URLs are cached by default.
     */
    @Override
    public final String getCachedSapiUrl(String uuid) {
        return null;
    }

    /**
     * @return Integer.MAX_VALUE: no calling location uses a cached URL by default.
     */
    @Override
    public final int getCachedUrlMinCallingLocation() {
        return Integer.MAX_VALUE;
    }
}
