/*
 * Robolectric test of MessageFilter routing RemoteMessages by their data: each FilterRule names a
 * path of data keys, optionally an equality check on the value, and a handler, and dispatch hands
 * a message to the rule whose path and check it passes, returning whether one did.
 */
package com.quatador.mobile.shadowfax.messaging;

import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageFilterTest {

    /**
     * Builds a message with one data entry.
     */
    private static RemoteMessage message(String id, String key, String value) {
        return new RemoteMessage.Builder("app").setMessageId(id).addData(key, value).build();
    }

    /** A push message goes to the listener whose rule matches its data, and only there. */
    @Test
    public void routesByDataPathAndValue() {
        List<String> app = new ArrayList<>();
        List<String> auth = new ArrayList<>();
        // No value check is added, so any message with a "sampleapp" data key matches, as m1
        // shows.
        FilterRule appRule = new FilterRule().path("sampleapp");
        appRule.handler = m -> app.add(m.getMessageId());
        // The second segment is read from the JSON text held under "meta", so m2's
        // {"topic":"auth"} gives "auth".
        FilterRule authRule = new FilterRule().path("meta").path("topic");
        authRule.matcher.withEqual("auth");
        authRule.handler = m -> auth.add(m.getMessageId());
        MessageFilter filter = new MessageFilter.Builder().addRule(appRule).addRule(authRule).build();

        assertTrue(filter.dispatch(message("m1", "sampleapp", "1")));
        assertTrue(filter.dispatch(message("m2", "meta", "{\"topic\":\"auth\"}")));
        // "news" fails the equality check and "not json" cannot be read as JSON, so neither
        // reaches a handler and dispatch returns false.
        assertFalse(filter.dispatch(message("m3", "meta", "{\"topic\":\"news\"}")));
        assertFalse(filter.dispatch(message("m4", "meta", "not json")));

        assertEquals(1, app.size());
        assertEquals("m1", app.get(0));
        assertEquals(1, auth.size());
        assertEquals("m2", auth.get(0));
    }
}
