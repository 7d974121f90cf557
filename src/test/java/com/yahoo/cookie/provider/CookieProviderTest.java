package com.yahoo.cookie.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.yahoo.bcookie.BCookieProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cookie provider that the network layers read: a refresh makes the B and AO cookies, and the
 * snapshot then carries them, also as a Cookie header.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CookieProviderTest {

    @Test
    public void refreshProvidesBAndAoCookies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A device has an Android ID; the provider is ready only once it has read one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A provider of its own: the factory's instance is shared with the tests that start analytics.
        CookieProvider provider = new BCookieProvider(context);
        CountDownLatch done = new CountDownLatch(1);
        provider.addCompletionListener((attempted, p) -> done.countDown());
        assertTrue(done.await(20, TimeUnit.SECONDS));

        ExecutorService background = Executors.newSingleThreadExecutor();
        Future<CookieSnapshot> snapshot = background.submit(provider::getSnapshot);
        CookieSnapshot cookies = snapshot.get(20, TimeUnit.SECONDS);
        background.shutdown();

        assertNotNull(cookies.yCookie);
        assertEquals("B", cookies.yCookie.getName());
        assertNotNull(cookies.bCookie);
        assertEquals("AO", cookies.bCookie.getName());
        String header = CookieProviderFactory.buildCookieHeader(cookies.cookieStore, android.net.Uri.parse("https://www.portal.example/"));
        assertTrue(header, header.contains("B=" + cookies.yCookie.getValue()));
    }
}
