package com.quatador.mobile.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.flurry.android.FlurryAgent;
import com.quatador.mobile.privacy.ConsentManager;
import com.quatador.mobile.privacy.PrivacyStore;
import com.quatador.mobile.privacy.UriCallback;
import com.quatador.mobile.snoopy.event.ApiEvent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.StubBackend;

/**
 * The app's analytics tracker: started the way the Application starts it, a screen's event is sent
 * with its parameters to the analytics collector (the Flurry stand-in).
 */
@RunWith(RobolectricTestRunner.class)
// The analytics start once per sandbox, and the app's start (other tests, with the device's id) starts them: a sandbox of its own
@Config(application = android.app.Application.class, instrumentedPackages = "com.quatador.mobile.analytics")
public class AnalyticsTrackerTest {

    @Test
    public void startedTrackerSendsEvents() {
        Application app = RuntimeEnvironment.getApplication();
        SnoopyTracker.builder(app, "YOUR_APP_KEY", 1197L)
                .environment(AnalyticsConstants.Environment2.PRODUCTION)
                .logLevel(AnalyticsConstants.LogLevel.NONE)
                .start();
        assertEquals("1197", SnoopyTracker.getPartnerId());

        int before = FlurryAgent.getLoggedEvents().size();
        SnoopyTracker.trackEvent("shop_item_tap", AnalyticsConstants.EventTrigger.TAP,
                ApiEvent.create().setExtras(Collections.singletonMap("item_id", "42")));

        // The start's own events may still arrive from its background thread: only the taps count
        List<FlurryAgent.Event> events = FlurryAgent.getLoggedEvents();
        List<FlurryAgent.Event> taps = events.subList(before, events.size()).stream()
                .filter(e -> e.name.equals("shop_item_tap")).collect(Collectors.toList());
        assertEquals(1, taps.size());
        assertEquals("42", taps.get(0).params.get("item_id"));
    }

    /**
     * A privacy request that the consent service refuses (it no longer knows the device's guc: 403)
     * reaches the tracker's telemetry with that status.
     */
    @Test
    public void aRefusedPrivacyRequestIsSentWithItsStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubBackend.ensureStarted();
        SnoopyTracker.builder(app, "YOUR_APP_KEY", 1197L)
                .environment(AnalyticsConstants.Environment2.PRODUCTION)
                .logLevel(AnalyticsConstants.LogLevel.NONE)
                .start();
        SnoopyTracker.init(app, true);

        PrivacyStore store = ConsentManager.getInstance(app);
        CountDownLatch checked = new CountDownLatch(1);
        store.fetchConsentRecord(null, null, new UriCallback() {
            @Override public void onUri(Uri openUri) { checked.countDown(); }
            @Override public void onError(Exception error) { checked.countDown(); }
        });
        checked.await(20, TimeUnit.SECONDS);
        StubBackend.reset();
        store.getTrapUri(null);

        // The telemetry is sent from its own executor
        JSONObject failure = null;
        long end = System.currentTimeMillis() + 20_000;
        while (failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            for (FlurryAgent.Event event : FlurryAgent.getLoggedEvents()) {
                String telemetry = event.params.get("telemetry");
                if (telemetry != null && new JSONObject(telemetry).getString("name").equals("privacy_network_failure")) {
                    failure = new JSONObject(telemetry);
                }
            }
        }
        assertEquals("403", failure.getString("httpstatus"));
    }
}
