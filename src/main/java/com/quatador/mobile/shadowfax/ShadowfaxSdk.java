/*
 * Base SDK object whose constructor sets up shared services. It creates the CachedHttpClient
 * singleton if none exists, registers itself with DeviceSessionManager as a MetadataProvider, and
 * sends an "shfx_sdk_initialized" event. It also adds an empty completion listener to the
 * CookieProviderFactory instance for the context. getMetadata answers provider queries with the
 * device fingerprint under "messaging_sdk_device_id".
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.privacy.DeviceSessionManager;
import com.quatador.mobile.privacy.MetadataProvider;
import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieProviderFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK instance
 * A context object is required to initialize Shadowfax SDK.
 */
@SuppressWarnings("WeakerAccess")
public class ShadowfaxSdk implements MetadataProvider {
    protected Context context;

    @VisibleForTesting
    protected AppLifecycleObserver appLifecycleObserver;

    protected ShadowfaxSdk(@NonNull Context context) {
        // must have context
        this.context = context;

        // initialize api requesters if not yet
        if (CachedHttpClient.instance == null) {
            CachedHttpClient.initialize(context);
        }

        DeviceSessionManager.register(this);

        // track sdk initialization
        ShadowfaxAnalytics.getInstance().track("shfx_sdk_initialized", null);

        CookieProviderFactory.getInstance(context)
                .addCompletionListener(new CookieProvider.CompletionListener() {
                    @Override
                    public final void onCompleted(int errorCode, CookieProvider cookieProvider) {
                    }
                });
    }

    @Override
    public Map<String, String> getMetadata() {
        // A new map is built on each call, so a caller can modify the result without affecting
        // later calls.
        Map<String, String> logData = new HashMap<String, String>();
        logData.put("messaging_sdk_device_id", DeviceInfo.getDeviceFingerprint(context));
        return logData;
    }

    public interface TokenChangeListener {
        void onTokenChange(String token);
    }
}
