package com.quatador.mobile.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.quatador.mobile.snoopy.event.ApiEvent;

import java.util.Collections;
import java.util.List;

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

        List<FlurryAgent.Event> events = FlurryAgent.getLoggedEvents();
        FlurryAgent.Event event = events.get(events.size() - 1);
        assertEquals(before + 1, events.size());
        assertEquals("shop_item_tap", event.name);
        assertEquals("42", event.params.get("item_id"));
    }
}
