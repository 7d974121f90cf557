package com.quatador.mobile.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.quatador.mobile.snoopy.event.ApiEvent;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
