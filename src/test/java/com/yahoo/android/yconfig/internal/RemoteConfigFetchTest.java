/*
 * Runs a real HTTP fetch against a local HttpServer and drives it through the fetch states on an
 * EventBus. The bus holds FetchSettings, ParamResolver, ConfigUpdater and ConfigSnapshot;
 * dispatching StartingState with a FetchContext starts the fetch, whose FetchListener records
 * errors and calls onFinished, which releases a latch the test waits on. ConfigValue reads from
 * the same ConfigSnapshot, so its answers change once the fetch completes. The second test serves
 * JSON of the wrong shape and expects NOT_VALID_JSON with no success.
 */
package com.yahoo.android.yconfig.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.ConfigValue;
import com.yahoo.android.yconfig.YConfigEnvironment;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.fetch.StartingState;
import com.yahoo.android.yconfig.internal.loader.AssetStore;
import com.yahoo.android.yconfig.internal.params.ParamResolver;

import events.bus.core.EventBus;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A fetch from the config service runs through the fetch states, and the parameters read
 * through ConfigValue switch to the fetched values (including the kill switch entry).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteConfigFetchTest {

    /**
     * changeIndex 7 becomes the updater's index; the device locale is not fr, so __locale falls
     * back to the __def value entertainment.
     */
    private static final String RESPONSE = "{\"changeIndex\":\"7\",\"feature\":{\"com.quatador.flamingo\":{"
            + "\"launching_screen\":\"home\",\"invite_friends_bonus_per_invite\":150,"
            + "\"news_tab_categories\":{\"__locale\":{\"fr\":\"actualites\",\"__def\":\"entertainment\"}},"
            + "\"com.yahoo.killswitchSDK\":{\"enabled\":true,\"kill\":[]}}}}";

    /**
     * Kept in a field so stop can shut it down after each test.
     */
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            // A delay of 0 stops the server at once and frees its port.
            server.stop(0);
        }
    }

    /** Serves the response body with the etag "v7" and gives the config's address. */
    private String serve(String response) throws Exception {
        // Port 0 lets the system choose a free port, read back from getAddress below; a backlog of
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/config", exchange -> {
            byte[] body = response.getBytes(StandardCharsets.UTF_8);
            // The ETag keeps its quotes, and the first test expects it stored with them.
            exchange.getResponseHeaders().add("ETag", "\"v7\"");
            // The declared length is the byte count of the UTF-8 body, which is what is then
            // written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/config";
    }

    @Test
    public void fetchedValuesReplaceTheConfig() throws Exception {
        String url = serve(RESPONSE);

        Context context = RuntimeEnvironment.getApplication();
        IOUtils.init(context);
        EventBus bus = EventBus.create(context, false);
        bus.register(new FetchSettings(context));
        bus.register(new ParamResolver(context, new ArrayList<CustomParam>(), YConfigEnvironment.PRODUCTION));
        ConfigUpdater updater = new ConfigUpdater();
        bus.register(updater);
        ConfigSnapshot snapshot = new ConfigSnapshot();
        bus.register(snapshot);

        // Reads the app's config through the snapshot the bus updates; before the fetch it has no
        // value, so the fallback comes back.
        ConfigValue appConfig = new ConfigValue(context, "com.quatador.flamingo", null, snapshot);
        assertEquals("fallback", appConfig.getString("launching_screen", "fallback"));

        // onFinished counts down once and releases the wait; onError only records the error, so
        // the second test also relies on onFinished running after a failure.
        CountDownLatch finished = new CountDownLatch(1);
        AtomicReference<ConfigException> error = new AtomicReference<>();
        FetchContext fetch = new FetchContext();
        fetch.request = new AssetStore(context).createRequest(url, null);
        fetch.callback = new FetchListener() {
            @Override public void onSucceeded() { }
            @Override public void onFinished() { finished.countDown(); }
            @Override public void onError(ConfigException e) { error.set(e); }
        };
        // The fetch completes without the test driving the looper, so the test blocks on the latch
        // for up to 20 s.
        bus.dispatcher.dispatch(StartingState.class, fetch, null);
        assertTrue(finished.await(20, TimeUnit.SECONDS));

        assertNull(error.get());
        // After the fetch, ConfigValue answers from the fetched values instead of the fallback.
        assertEquals("home", appConfig.getString("launching_screen", "fallback"));
        // The JSON number 150 reads back as an int.
        assertEquals(150, appConfig.getInt("invite_friends_bonus_per_invite"));
        // The __locale choice is resolved before storage, so a plain string read returns it.
        assertEquals("entertainment", appConfig.getString("news_tab_categories"));
        // The kill switch entry is kept as an object and read back whole.
        JSONObject killSwitch = appConfig.getJsonObject("com.yahoo.killswitchSDK");
        assertTrue(killSwitch.optBoolean("enabled"));
        // changeIndex is held as the string 7, not a number.
        assertEquals("7", updater.getUpdateIndex());
        // The response's ETag is stored under latest in the YUID mapping, quotes included.
        assertEquals("\"v7\"", IOUtils.readYUIDMapping().optString("latest"));
    }

    /** A response whose experiments come as a list, not an object, is reported as an error. */
    @Test
    public void aResponseThatDoesNotParseIsAnError() throws Exception {
        // experiments comes as a list where an object is expected.
        String url = serve("{\"changeIndex\":\"8\",\"experiments\":[]}");

        Context context = RuntimeEnvironment.getApplication();
        IOUtils.init(context);
        EventBus bus = EventBus.create(context, false);
        bus.register(new FetchSettings(context));
        bus.register(new ParamResolver(context, new ArrayList<CustomParam>(), YConfigEnvironment.PRODUCTION));
        bus.register(new ConfigUpdater());
        bus.register(new ConfigSnapshot());

        CountDownLatch finished = new CountDownLatch(1);
        AtomicReference<ConfigException> error = new AtomicReference<>();
        AtomicBoolean succeeded = new AtomicBoolean();
        FetchContext fetch = new FetchContext();
        fetch.request = new AssetStore(context).createRequest(url, null);
        fetch.callback = new FetchListener() {
            @Override public void onSucceeded() { succeeded.set(true); }
            @Override public void onFinished() { finished.countDown(); }
            @Override public void onError(ConfigException e) { error.set(e); }
        };
        bus.dispatcher.dispatch(StartingState.class, fetch, null);
        assertTrue(finished.await(20, TimeUnit.SECONDS));

        // onSucceeded never ran, though onFinished did, as the released latch shows.
        assertFalse(succeeded.get());
        assertEquals(ConfigException.ErrorCode.NOT_VALID_JSON, error.get().errorCode);
    }
}
