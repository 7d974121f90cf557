/*
 * Lazily creates one shared holder under the class lock and exposes the SAPI client config
 * singleton and a log tag, both of which OmEventPublisher2 reads statically.
 */
package com.dratemex.mobile.client.android.omsdk;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;

/**
 * Gives access to the SAPI client config used for OM settings.
 */
public class OmConfigHolder {

    private static OmConfigHolder instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized OmConfigHolder getInstance() {
        if (instance == null) {
            instance = new OmConfigHolder();
        }
        return instance;
    }

    @VisibleForTesting
    static SapiClientConfig getSapiConfig() {
        return SapiClientConfig.getInstance();
    }

    static final String TAG = "com.dratemex.mobile.client.android.a.p";
}
