package com.yahoo.mobile.client.android.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The analytics tracker: once started, events reach the Flurry store (through the Flurry
 * stand-in) when their reason code includes the store's, capped at Flurry's ten parameters with
 * the priority list first; screen views go under one name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SnoopyTrackerTest {

    @Test
    public void eventsReachTheFlurryStore() {
        YSNSnoopy snoopy = new YSNSnoopy();
        Application app = RuntimeEnvironment.getApplication();
        // Logged before `start`, so it must never reach Flurry, as the final loop checks.
        snoopy.logEvent("before_start", false, new HashMap<String, Object>(), 3);
        YSNSnoopy.YSNTypeSafeMap options = YSNSnoopy.YSNTypeSafeMap.with(app, "KEY", 1197L);
        options.put(YSNSnoopy.OPTIONS_KEY.ENVIRONMENT, YSNSnoopy.YSNEnvironment.PRODUCTION);
        snoopy.start(options);
        assertTrue(snoopy.isStarted());
        int before = FlurryAgent.getLoggedEvents().size();

        Map<String, Object> params = new HashMap<>();
        // Twelve parameters named pa through pl, since 'a' + 11 is 'l'.
        for (int i = 0; i < 12; i++) {
            params.put("p" + (char) ('a' + i), i);
        }
        // "pl" is in the priority list, so it has to survive the cap even though it is the last of
        // the twelve.
        snoopy.logEventTrigger("watch_episode", YSNSnoopy.YSNEventType.STANDARD, 0, true, params, null, 3,
                "flamingo", YSNSnoopy.YSNEventTrigger.TAP, java.util.Arrays.asList("pl"));
        // Reason code 2 does not reach the Flurry store.
        snoopy.logEvent("yi13n_only", false, new HashMap<String, Object>(), 2);
        snoopy.logEventTrigger("show_page", YSNSnoopy.YSNEventType.SCREENVIEW, 0, false, new HashMap<String, Object>(),
                null, 1, "flamingo", YSNSnoopy.YSNEventTrigger.SCREEN_VIEW, null);

        List<FlurryAgent.Event> events = FlurryAgent.getLoggedEvents();
        events = events.subList(before, events.size());
        assertEquals(2, events.size());
        FlurryAgent.Event watch = events.get(0);
        assertEquals("watch_episode", watch.name);
        // Twelve parameters are trimmed to ten. "pl" is kept as a priority parameter and "pk" is
        // one of the two dropped.
        assertEquals(10, watch.params.size());
        assertTrue(watch.params.containsKey("pl"));
        assertFalse(watch.params.containsKey("pk"));
        // Screen views are logged under one event name, with the screen's own name as a parameter.
        assertEquals("ScreenView", events.get(1).name);
        assertEquals("show_page", events.get(1).params.get("screen_name"));
        // Scans the whole log, other tests included, for the two events that must not arrive.
        for (FlurryAgent.Event event : FlurryAgent.getLoggedEvents()) {
            assertFalse(event.name.equals("before_start") || event.name.equals("yi13n_only"));
        }
    }
}
