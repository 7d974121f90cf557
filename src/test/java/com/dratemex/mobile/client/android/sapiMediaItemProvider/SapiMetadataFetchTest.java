/*
 * Drives the video metadata fetch against a stub backend. Each test configures the client, builds
 * a media item holding only an id, and hands it to the media item delegate. It then waits on the
 * main looper for the list the listener receives. The cases are a found episode, a video the
 * service does not know, and a base URL where nothing answers.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dratemex.mobile.client.android.core.CookieProvider;
import com.dratemex.mobile.client.android.core.config.DefaultVideoConfig;
import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.StubBackend;

/**
 * The video metadata of an episode is fetched from the video service and parsed into the
 * media item that the player plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SapiMetadataFetchTest {

    /**
     * Runs before each test, so every fetch sees a freshly reset stub backend and a client config
     * initialised the same way. The HTTP client is initialised from that config last, after
     * config.init has run.
     */
    @Before
    public void sdkConfigured() {
        StubBackend.ensureStarted();
        StubBackend.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Writes a fixed Android ID into the Robolectric secure settings before the config is
        // initialised.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        SapiClientConfig config = SapiClientConfig.getInstance();
        config.init(new FeatureManager(app, new DefaultVideoConfig(), GoogleApiAvailability.getInstance()),
                new CookieProvider(app, 1), false, "7.28.2", new Handler(Looper.getMainLooper()));
        SapiOkHttp.init(config);
    }

    /**
     * Turns the listener-based fetch into a blocking call. The list handed to the listener is
     * stored in an atomic reference, which the loop below reads from the test thread.
     */
    private static List<MediaItem> fetch(SapiMediaItem item, VideoAPITelemetryListener telemetry) throws InterruptedException {
        AtomicReference<List<MediaItem>> result = new AtomicReference<>();
        new SapiMediaItemDelegate().getMediaItem(telemetry, item, new MediaItemResponseListener<MediaItem>() {
            @Override
            public void onMediaItemsAvailable(List<MediaItem> mediaItems) {
                result.set(mediaItems);
            }
        });
        // Idling the main looper runs callbacks posted to it, and the short sleep lets background
        // work move on. If no list ever arrives, only the test's timeout ends this loop.
        while (result.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    private static SapiMediaItem item(String id) {
        SapiMediaItem item = new SapiMediaItem();
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(id).build());
        return item;
    }

    @Test(timeout = 60000)
    public void episodeMetadataFillsTheMediaItem() throws Exception {
        SapiMediaItem item = item("ep-cooking-1-1");
        List<MediaItem> items = fetch(item, null);

        assertEquals(1, items.size());
        SapiMediaItem fetched = (SapiMediaItem) items.get(0);
        // The item passed in is the one handed back, filled in place rather than copied into a new
        // object.
        assertSame(item, fetched);
        // Status, title, duration and source all come from the stub backend's answer for
        // ep-cooking-1-1.
        assertEquals("100", fetched.getStatusCode());
        assertEquals("Pasta Night", fetched.getMetaData().getTitle());
        assertEquals(600f, fetched.getMetaData().getDuration(), 0f);
        assertEquals("https://video-api.example/v1/video/media/ep-cooking-1-1.m3u8", fetched.getSource().getStreamingUrl());
        assertEquals("hls", fetched.getSource().getContentType());
    }

    @Test(timeout = 60000)
    public void unknownVideoIsReportedWithItsStatus() throws Exception {
        List<String> errors = new ArrayList<>();
        // Records every error code sent to telemetry, so the test can check that exactly one was
        // reported.
        VideoAPITelemetryListener telemetry = new VideoAPITelemetryListener() {
            @Override
            public void onVideoApiError(String errorCode, String errorMessage) {
                errors.add(errorCode);
            }
        };
        List<MediaItem> items = fetch(item("ep-missing"), telemetry);

        assertEquals(1, items.size());
        SapiMediaItem fetched = (SapiMediaItem) items.get(0);
        assertEquals("404", fetched.getStatusCode());
        // A 404 status still yields one item, with no source, and the code appears both on the
        // item and in telemetry.
        assertNull(fetched.getSource());
        assertEquals(Collections.singletonList("404"), errors);
    }

    @Test(timeout = 30000)
    public void unreachableServiceAnswersWithNoItems() throws Exception {
        SapiMediaItem item = new SapiMediaItem();
        // The base URL points at port 1 on the loopback address, so the request cannot complete,
        // and the listener receives an empty list instead of an item.
        item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id("ep-cooking-1-1")
                .baseUrl("https://127.0.0.1:1/v1/video/sapi/streams/%s").build());

        assertEquals(0, fetch(item, null).size());
    }
}
