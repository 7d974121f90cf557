/*
 * Robolectric test of push through PushManager: register takes a MessageFilter and an
 * AssociationLink and returns a PushClient holding the token FirebaseMessaging gives, and messages
 * passed to FirebaseMessaging.deliver reach the handler of the matching FilterRule. The main
 * looper is idled after registering and after delivering so that work posted there runs before the
 * checks.
 */
package com.quatador.mobile.shadowfax.messaging;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.quatador.mobile.shadowfax.AssociationLink;
import com.quatador.mobile.shadowfax.PushClient;

import com.quatador.mobile.testing.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import android.net.Uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushDeliveryTest {

    @Before
    public void resetSingletons() {
        Singletons.reset();
    }

    /** Registration gets the push token, and a delivered message reaches the app's listener. */
    @Test
    public void tokenArrivesAndMessagesGoToTheMatchingListener() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> appMessages = new ArrayList<>();
        List<String> authMessages = new ArrayList<>();
        FilterRule appRule = new FilterRule().path("sampleapp");
        // Records the message's "title" value rather than its ID, so the check shows the data
        // reached the handler intact.
        appRule.handler = message -> appMessages.add(message.getData().get("title"));
        FilterRule authRule = new FilterRule().path("meta").path("topic");
        authRule.matcher.withEqual("auth");
        authRule.handler = message -> authMessages.add(message.getMessageId());

        PushManager manager = PushManager.getInstance(app);
        PushClient client = manager.register(new MessageFilter.Builder().addRule(appRule).addRule(authRule).build(),
                new AssociationLink(Uri.parse("https://api.push.example")));
        // Idles the main looper so any posted work from registering runs before the token is read.
        ShadowLooper.idleMainLooper();
        // The client's token is the one FirebaseMessaging hands out.
        assertEquals(FirebaseMessaging.getInstance().getToken(), client.getPushToken());

        // deliver returns true when a rule took the message.
        assertTrue(FirebaseMessaging.getInstance().deliver(new RemoteMessage.Builder("app")
                .setMessageId("m1").addData("sampleapp", "1").addData("title", "New drop").build()));
        FirebaseMessaging.getInstance().deliver(new RemoteMessage.Builder("app")
                .setMessageId("m2").addData("meta", "{\"topic\":\"auth\"}").build());
        // m3's topic is "news", so no rule matches it; its result is not checked.
        FirebaseMessaging.getInstance().deliver(new RemoteMessage.Builder("app")
                .setMessageId("m3").addData("meta", "{\"topic\":\"news\"}").build());
        // Runs any delivery work posted to the main looper before the lists are counted.
        ShadowLooper.idleMainLooper();

        assertEquals(1, appMessages.size());
        assertEquals("New drop", appMessages.get(0));
        assertEquals(1, authMessages.size());
        assertEquals("m2", authMessages.get(0));
    }
}
