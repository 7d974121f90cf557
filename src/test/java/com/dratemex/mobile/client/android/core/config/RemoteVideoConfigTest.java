package com.dratemex.mobile.client.android.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.yahoo.android.yconfig.internal.YConfigImpl;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.StubBackend;

/**
 * The video SDK's remote configuration: once the config service's answer is in, the
 * "vsdk-android" values replace the defaults, and the ready listener is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteVideoConfigTest {

    @Test(timeout = 60000)
    public void fetchedValuesReplaceTheDefaults() throws Exception {
        StubBackend.ensureStarted();
        StubBackend.reset();
        // The config manager is process-wide; a previous test's one holds a context of its own.
        Field instance = YConfigImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();

        AtomicBoolean ready = new AtomicBoolean();
        RemoteVideoConfig config = new RemoteVideoConfig(app, () -> ready.set(true), "vsdk-android", "7.28.2");
        while (!ready.get()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(config.isConfigLoaded());
        assertEquals(6000L, config.getAdTimeoutWifiMs());
        assertTrue(config.isLightboxAdsEnabled());
        // values the service does not send keep their defaults
        assertEquals(12000L, config.getAdTimeoutCellMs());
        assertFalse(config.isSmartTopAdsEnabled());
        assertEquals("https://video-api.example", config.getSapiHost());
    }
}
