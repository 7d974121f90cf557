/*
 * Checks how the client config chooses its request timeout from the Wi-Fi network state that the
 * connectivity manager reports. The config is initialised once. Then the Robolectric connectivity
 * shadow swaps the Wi-Fi network info between calls to getRequestTimeout, covering connected,
 * disconnected and absent Wi-Fi.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The video service's request timeout: the Wi-Fi one only on a connected Wi-Fi network, the
 * cellular one otherwise (no network included).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SapiClientConfigTest {

    @Test
    public void requestTimeoutFollowsTheWifiConnection() {
        Application app = RuntimeEnvironment.getApplication();
        // Same setup as the metadata fetch test: a fixed Android ID, then init with a feature
        // manager, a cookie provider and a main-thread handler.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SapiClientConfig config = SapiClientConfig.getInstance();
        config.init(new FeatureManager(app, new DefaultVideoConfig(), GoogleApiAvailability.getInstance()),
                new CookieProvider(app, 1), false, "7.28.2", new Handler(Looper.getMainLooper()));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected Wi-Fi network gives the 8000 ms timeout.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(8000L, config.getRequestTimeout());

        // Wi-Fi that is present but disconnected falls back to 12000 ms.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(12000L, config.getRequestTimeout());

        // With no Wi-Fi network info at all the result is still 12000 ms, the same as without
        // Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals(12000L, config.getRequestTimeout());
    }
}
