/*
 * Robolectric tests of CookieProvider. One test waits for a real fetch and compares the header
 * with the snapshot from CookieProviderFactory. The others build the header from given cookies and
 * check how updateSettings merges new values into old ones.
 */
package com.dratemex.mobile.client.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.yahoo.cookie.provider.CookieProviderFactory;
import com.yahoo.cookie.provider.CookieSnapshot;

import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The video SDK's cookie provider: the header of the fetched identity cookies, and its settings
 * rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CookieProviderTest {

    private Application app;

    @Before
    public void newCookieSource() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The bcookie provider is ready only once it has read the device's Android ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // The factory's provider is process-wide; a previous test's one holds a context of its own.
        Field instance = CookieProviderFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so it is set with no target object.
        instance.set(null, null);
    }

    /**
     * The timeout bounds the polling loop below, which would otherwise wait forever if no cookie
     * arrives.
     */
    @Test(timeout = 30000)
    public void fetchedCookiesMakeTheHeader() throws Exception {
        CookieProvider provider = new CookieProvider(app, 1);
        while (provider.getCookieHeader().isEmpty()) {
            Thread.sleep(50);
        }
        // getSnapshot is called off the test thread and awaited for at most 20 seconds. A slower
        // answer fails the test with a TimeoutException.
        ExecutorService background = Executors.newSingleThreadExecutor();
        CookieSnapshot snapshot = background.submit(() -> CookieProviderFactory.getInstance(app).getSnapshot())
                .get(20, TimeUnit.SECONDS);
        background.shutdown();

        // The Y cookie comes first, then the B cookie. Each is written as name=value followed by a
        // semicolon.
        assertEquals(snapshot.yCookie.getName() + "=" + snapshot.yCookie.getValue() + ";"
                + snapshot.bCookie.getName() + "=" + snapshot.bCookie.getValue() + ";", provider.getCookieHeader());
    }

    @Test
    public void headerListsEachCookieWithASemicolon() {
        CookieProvider provider = new CookieProvider(app, 1);
        provider.buildCookieHeader(Arrays.asList(new HttpCookie("A", "1"), new HttpCookie("B", "2")));
        assertEquals("A=1;B=2;", provider.getCookieHeader());
        // An empty list replaces the previous header with "" rather than appending to it.
        provider.buildCookieHeader(Collections.<HttpCookie>emptyList());
        assertEquals("", provider.getCookieHeader());
    }

    @Test
    public void settingsKeepPreviousValuesForEmptyOnes() {
        CookieProvider provider = new CookieProvider(app, 1);
        provider.updateSettings("entertainment", 7, "smartphone-app");
        // An empty app id, a negative error code and a null app type each leave the earlier value
        // in place.
        provider.updateSettings("", -456, null);
        assertEquals("entertainment", provider.appId);
        assertEquals(7, provider.errorCode);
        assertEquals("smartphone-app", provider.appType);
    }
}
