package com.dratemex.mobile.client.android.sapiMediaItemProvider.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.XAuthUtil;

import java.util.Properties;

/**
 * This is a process-wide singleton with public, mutable fields. init must run before any getter
 * that reads sdk, clientConfig or the connectivity manager.
 */
public final class SapiClientConfig {

    public final String manufacturer;
    public final String model;
    public FeatureManager sdk;
    public String appVersion;
    public boolean enabled;
    public CookieProvider clientConfig;
    public Handler handler;
    private ConnectivityManager connectivityManager;


    /**
     * Manufacturer and model are read from Build once, when the single instance is created.
     */
    private SapiClientConfig() {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
    }

    /**
     * Initializes the configuration
     *
     * @param sdk An instance of FeatureManager, that holds the feature configuration and the context.
     * @param clientConfig An instance of the client configuration.
     */
    public final void init(@NonNull FeatureManager sdk,
                           @NonNull CookieProvider clientConfig) {
        // The short form leaves the flag off, sets an empty app version and creates a Handler for
        // the calling thread's Looper, so it has to be called on a thread that has one.
        init(sdk, clientConfig, false, "", new Handler());
    }

    /**
     * Initializes the configuration
     *
     * @param sdk An instance of FeatureManager, that holds the feature configuration and the context.
     * @param clientConfig An instance of the client configuration.
     * @param enabled A boolean flag kept in the configuration
     * @param appVersion App version
     * @param handler handler kept in the configuration.
     */
    public final void init(@NonNull FeatureManager sdk,
                           @NonNull CookieProvider clientConfig,
                           boolean enabled,
                           String appVersion,
                           Handler handler) {
        this.sdk = sdk;
        this.clientConfig = clientConfig;
        this.enabled = enabled;
        this.appVersion = appVersion;
        this.handler = handler;
        // The connectivity manager comes from the sdk's context and is only used to pick the
        // request timeout.
        this.connectivityManager = (ConnectivityManager) sdk.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static SapiClientConfig getInstance() {
        return instance;
    }

    public final Context getContext() {
        return clientConfig.context;
    }

    /**
     * @return API Key
     */
    public final String getApiKey() {
        // The API key is whatever clientConfig.appType holds, and it is also the dev_id in the
        // X-Auth header.
        return clientConfig.appType;
    }

    public final boolean isFeatureEnabled() {
        return clientConfig.consentGiven;
    }

    public final boolean isAdsReady() {
        return sdk.config.isHlsPreEnabled();
    }

    public final String getUserAgent(){
        return FeatureManager.getNoOpValue();
    }

    public static int getApiVersion() {
        return 2;
    }

    /**
     * @return The xauth properties loaded from resources.
     */
    public static Properties getXAuthProperties() {
        return XAuthUtil.loadProperties(SapiClientConfig.getInstance());
    }

    /**
     *
     * @return The current API Timeout.
     */
    public final long getRequestTimeout() {
        // Only a connected Wi-Fi network selects the Wi-Fi timeout. Any other state, including no
        // network at all, uses the cellular timeout.
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni != null && ni.isConnected()) {
            return sdk.config.getAdTimeoutWifiMs();
        }
        return sdk.config.getAdTimeoutCellMs();
    }

    private static final SapiClientConfig instance = new SapiClientConfig();
}
