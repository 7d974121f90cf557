package com.dratemex.mobile.client.android.core.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.ConfigListener;
import com.yahoo.android.yconfig.ConfigValue;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * VideoConfig that reads its values from the remote config manager.
 */
public final class RemoteVideoConfig extends VideoConfig {


    /**
     * Uses VideoConfig's simple name, so this class logs under "VideoConfig".
     */
    private static final String TAG = VideoConfig.class.getSimpleName();

    private YConfig configManager;
    private ConfigReadyListener readyListener;
    private ConfigValue vsdkConfig;

    private String relatedVideoUrlOverride;
    private String sapiBaseUrlOverride;
    private boolean setupWarned;
    private Boolean playerUiOverride;
    private Boolean omOverride;
    private String comscoreUrl = null;

    private String packageName;

    /**
     * readyListener is assigned before configManager.reset() runs. A setup callback arriving during
     * that call therefore already finds the listener set.
     */
    private RemoteVideoConfig(Context context, ConfigReadyListener configListener) {
        this.configManager = YConfig.getInstance(context);
        // TimeUnit converts 10 minutes to 600,000 ms.
        this.configManager.setRefreshInterval(TimeUnit.MINUTES.toMillis(10));
        this.configManager.setDebugEnabled(true);
        this.configManager.setCallback(new ConfigSetupListener());
        this.readyListener = configListener;
        // The first fetch, outside the foreground count that the app's screen keeps (fetch/sync)
        this.configManager.reset();
        packageName = context.getApplicationContext().getPackageName();
        Log.debug(TAG, "remote config initialized");
    }

    /**
     * The only public constructor; the key/value pair is passed to configManager before the base
     * setup runs.
     */
    public RemoteVideoConfig(Context context, ConfigReadyListener configListener, String key, String value) {
        this(withParameter(context, key, value), configListener);
    }

    private static Context withParameter(Context context, String key, String value) {
        YConfig.getInstance(context).putParameter(key, value);
        return context;
    }

    private ConfigValue getVsdkConfig() {
        // Warns at most once per instance because setupWarned never resets. The IllegalAccessError
        // is only created to carry a stack trace into the log and is never thrown.
        if (!this.configManager.isEnabled() && !setupWarned) {
            Log.warn(TAG, "ConfigManager has not been setup, default values are used! Please run ConfigManager.getInstance(context).setup().",
                        new IllegalAccessError());
            setupWarned = true;
        }

        // Fetched once and cached for the life of the instance; later calls reuse the same object.
        if (this.vsdkConfig == null) {
            int configType = ConfigValue.SourceType.TYPE_TWO;
            this.vsdkConfig = configManager.getConfig("vsdk-android");
        }
        return this.vsdkConfig;
    }


    /**
     * @return true if loaded successfully
     */
    @Override
    public final boolean isConfigLoaded() {
        return this.configManager.isEnabled();
    }

    @Override
    public final boolean isNielsenEnabled() {
        return getFlag("analytics_nielsen_enabled", true);
    }

    @Override
    public final boolean isOmEnabled() {
        // A non-null override wins over any remote value. Null falls through to "om_enabled",
        // which defaults to true.
        Boolean override = this.omOverride;
        if (override == null) {
            return getFlag("om_enabled", true);
        }
        return override;
    }

    @Override
    public final boolean isCacheDrmKeysEnabled() {
        // Defaults to true here, while DefaultVideoConfig returns false.
        return getFlag("cache_drm_keys", true);
    }

    @Override
    public final int getMp4CacheBytes() {
            // Converts megabytes to bytes; the default 20 gives 20,971,520. Settings of 2048 or
            // more overflow int (2048 × 1,048,576 = 2^31) and wrap negative.
            return getIntSetting("mp4_cache_mb", 20) * 1024 * 1024;
    }

    @Override
    public final boolean isRetainBackBufferEnabled() {
        return getFlag("retain_back_buffer_from_keyframe", false);
    }

    @Override
    public final boolean isYcrashEnabled() {
        return getFlag("ycrashManager_enabled", false);
    }

    @Override
    public final boolean isNetworkCallInstEnabled() {
        return getFlag("network_call_inst_enabled", false);
    }

    @Override
    public final String getOmsdkWhitelist() {
        return getVsdkConfig().getString("omsdk_whitelist", "{\n" +
                "\"omsdk_whitelist\": [\n" +
                "\"moatads.com\",\n" +
                "\"adsafeprotected.com\",\n" +
                "\"measuread.com\",\n" +
                "\"voicefive.com\",\n" +
                "\"doubleverify.com\"\n" +
                "]\n" +
                "}");
    }

    @Override
    public final boolean isOmsdkWhitelistEnforced() { return getFlag("enforce_omsdk_whitelist", false); }

    /**
     * @return sapi base url.
     */
    @Override
    public final String getSapiBaseUrl() {
        // A non-empty override wins; a null or empty override falls through to the remote setting.
        if (!TextUtils.isEmpty(sapiBaseUrlOverride)) {
            return sapiBaseUrlOverride;
        }
        return getStringSetting("sapi_base_url", "https://video-api.example/v1/video/sapi/streams/%s");
    }

    /**
     * @return sapi host
     */
    @Override
    public final String getSapiHost() {
        // Derived from getSapiBaseUrl, so an override also changes the host.
        Uri uri = Uri.parse(getSapiBaseUrl());
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * @return related video api config value.
     */
    @Override
    public final String getRelatedVideoUrl() {
        if (!TextUtils.isEmpty(relatedVideoUrlOverride)) {
            return relatedVideoUrlOverride;
        }
        return getStringSetting("related_video_api_base_url",
                "https://video-api.example/v1/video/alias/channels/wf-channel=related-videos");
    }

    /**
     * @return non fatal error limit.
     */
    @Override
    public final int getNonFatalErrorLimit() {
        return getVsdkConfig().getInt("Non Fatal Error", 3);
    }

    /**
     * @return user agent config value.
     */
    @Override
    public final String getUserAgent() {
        return getVsdkConfig().getString("new_sapi_user_agent",
                "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 ExampleMobileScreen/74 (Android Screen; 1.0.0)");
    }

    /**
     * @return impression pixel param.
     */
    @Override
    public final String getImpressionPixelParam() {
        return getVsdkConfig().getString("query_param_for_impression_pixel_ads",
                "5");
    }

    /**
     * @return impression pixel host.
     */
    @Override
    public final String getImpressionPixelHost() {
        return getVsdkConfig().getString("impression_pixel_host_url_ads",
                "log.ads.example");
    }

    /**
     * @return comscore url.
     */
    @Override
    public final String getComscoreUrl() {
        // Cached once non-null, so later remote updates to this key are not seen by this instance.
        if (comscoreUrl == null) {
            comscoreUrl = getVsdkConfig().getString("comscore_url_logger",
                    "https://sb.scorecardresearch.com/p2");
        }
        return comscoreUrl;
    }

    /**
     * @return ad timeout for wifi.
     */
    @Override
    public final long getAdTimeoutWifiMs() {
        return getVsdkConfig().getLong("ad_timeout_wifi", 8000L);
    }

    /**
     * @return ad timeout for cell.
     */
    @Override
    public final long getAdTimeoutCellMs() {
        return getVsdkConfig().getLong("ad_timeout_cell", 12000L);
    }

    /**
     * @return logging host config value.
     */
    @Override
    public final String getLogVideoHost() {
        return getStringSetting("log_video_direct_url", "log.video.example");
    }

    /**
     * @return minimum retry interval.
     */
    @Override
    public final int getMinRetryIntervalMs() {
        return getVsdkConfig().getInt("sapi_minimum_retry_interval_ms", 5000);
    }

    /**
     * @return backoff multiplier.
     */
    @Override
    public final int getBackoffMultiplier() {
        return getVsdkConfig().getInt("sapi_backoff_multiplier", 2);
    }

    /**
     * @return failover threshold.
     */
    @Override
    public final int getFailoverThreshold() {
        return getVsdkConfig().getInt("sapi_failover_threshold", 3);
    }

    /**
     * @return failover uuid for the given cause, empty when none is configured
     */
    @Override
    public final String getFailoverUuid(String cause) {
        // optString returns "" for a missing cause, so both "no map" and "no entry" yield "",
        // never null.
        JSONObject uuidfailoverObj = getVsdkConfig().getJsonObject("sapi_failover_uuids");
        if (uuidfailoverObj != null) {
            return uuidfailoverObj.optString(cause);
        }
        return "";
    }

    /**
     * @return true when HLSpre is enabled
     */
    @Override
    public final boolean isHlsPreEnabled() {
        return getFlag("use_hlspre", false);
    }

    /**
     * @return lightbox ads enabled config value.
     */
    @Override
    public final boolean isLightboxAdsEnabled() {
        // The key is matched exactly as written; changing its spelling changes which remote value
        // is read.
        return getFlag("enable_ads_lighbox", false);
    }

    /**
     * @return smart top ads enabled config value.
     */
    @Override
    public final boolean isSmartTopAdsEnabled() {
        return getFlag("enable_ads_smarttop", false);
    }

    /**
     * @return popout enabled config value.
     */
    @Override
    public final boolean isPopOutEnabled() {
        return getFlag("PopOutEnabled", false);
    }

    /**
     * @return cast enabled config value.
     */
    @Override
    public final boolean isCastEnabled() {
        return getFlag("enable_cast", false);
    }

    /**
     * @return lightray enabled config value.
     */
    @Override
    public final boolean isLightrayEnabled() {
        return getFlag("enable_lightray", true);
    }

    /**
     * @return fmp4 enabled config value.
     */
    @Override
    public final boolean isFmp4Enabled() {
        // Defaults to true here but false in DefaultVideoConfig.
        return getFlag("enable_fmp4", true);
    }

    /**
     * @return max bitrate cell ads.
     */
    @Override
    public final int getMaxBitrateCellAds() {
        return getIntSetting("max_bit_rate_cell_ads", Integer.MAX_VALUE);
    }

    /**
     * @return max bitrate wifi ads.
     */
    @Override
    public final int getMaxBitrateWifiAds() {
        return getIntSetting("max_bit_rate_wifi_ads", Integer.MAX_VALUE);
    }

    /**
     * @return true if player ui is enabled; false otherwise
     */
    @Override
    public final boolean isPlayerUiEnabled() {
        // A non-null override wins; otherwise the "player_ui_enabled" flag decides, defaulting to
        // false.
        Boolean override = this.playerUiOverride;
        if (override == null) {
            return getFlag("player_ui_enabled", false);
        }
        return override;
    }

    /**
     * @return true if comscore is enabled; false otherwise
     */
    @Override
    public final boolean isComscoreEnabled() {
        return getFlag("comscore_enabled", false);
    }

    /**
     * @return true if drm is enabled; false otherwise
     */
    @Override
    public final boolean isDrmEnabled() {
        return getFlag("drm_enabled", true);
    }

    /**
     * @return true if pip is enabled; false otherwise
     */
    @Override
    public final boolean isPipEnabled() {
        return getFlag("pip_enabled", false);
    }

    /**
     * Returns the flag value for {@code key}; the vsdk config value is the fallback
     * for the config manager's own value.
     */
    private boolean getFlag(String key, boolean def) {
        boolean result = getVsdkConfig().getBoolean(key, def);
        return configManager.getDefaultConfig().getBoolean(key, result);
    }

    /**
     * @return integer config value with default fallback.
     */
    private int getIntSetting(final String key, int fallback) {
        // Same precedence as getFlag: the vsdk-android value, or the fallback, is passed as the
        // default to configManager.getDefaultConfig().
        final int value = getVsdkConfig().getInt(key, fallback);
        return configManager.getDefaultConfig().getInt(key, value);
    }

    @Override
    public final long getAutoRetryDelayBase() {
        return getVsdkConfig().getLong("auto_retry_delay_base_ms", 1000L);
    }

    @Override
    public final long getAutoRetryDelayLimit() {
        return getVsdkConfig().getLong("auto_retry_delay_limit_ms", 30000L);
    }

    /**
     * @return the URL under the id in the "cached_sapi_urls" object, or null.
     */
    @Override
    public final String getCachedSapiUrl(String uuid) {
        JSONObject cached = getVsdkConfig().getJsonObject("cached_sapi_urls");
        return cached == null || uuid == null ? null : cached.optString(uuid, null);
    }

    @Override
    public final int getCachedUrlMinCallingLocation() {
        return getIntSetting("cached_url_min_calling_location", Integer.MAX_VALUE);
    }

    /**
     * @return string config value with default fallback.
     */
    private String getStringSetting(final String key, String fallback) {
        final String value = getVsdkConfig().getString(key, fallback);
        return configManager.getDefaultConfig().getString(key, value);
    }


    final class ConfigSetupListener implements ConfigListener {

        /**
         * Invoked when an error prevents the configuration from being set up.
         *
         * @param e error to be logged.
         */
        @Override
        public final void onError(final ConfigException e) {
            // Failure is only logged. readyListener is not called, so a caller waiting on
            // onComplete gets no signal.
            Log.warn(TAG, "Unable to load config.", new RuntimeException(e.toString()));
        }

        /**
         * Invoked when the configuration finished its setup process.
         */
        @Override
        public final void onSucceeded() {
            Log.debug(TAG, "Config setup finished.");
            // With no listener, setup completion is only logged.
            if (readyListener != null) {
                readyListener.onComplete();
            }
        }

        @Override
        public final void onFinished() {
            // do nothing
        }
    }

}
