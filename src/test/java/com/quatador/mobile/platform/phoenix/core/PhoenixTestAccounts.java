/*
 * Test helpers that create signed-in accounts in two ways: signIn builds tokens locally from the
 * alias and guid, and signInAtStandIn gets them from the local StubBackend through an
 * authorization-code exchange. Both hand an ID token, an access token, a refresh token and the
 * same extras map (device_secret, cookies, expires_in) to AccountManager2.addAccount, and both
 * return its result cast to AccountCredentials. waitFor lets tests run main-looper work until a
 * condition holds.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Signs an account in the way the sign-in flow's last step does: an ID token (unsigned JWT) and
 * the tokens of the exchange, handed to AccountManager2.addAccount.
 */
final class PhoenixTestAccounts {
    /**
     * Static helpers only; no instances.
     */
    private PhoenixTestAccounts() {
    }

    /**
     * Puts the guid in "sub" and the alias in "alias", then encodes the claims URL-safe, unwrapped
     * and unpadded, as a JWT segment is written.
     */
    static String idToken(String alias, String guid) throws Exception {
        JSONObject claims = new JSONObject()
                .put("iss", "https://api.login.example")
                .put("sub", guid)
                .put("alias", alias)
                .put("name", alias + " Tester")
                .put("email", alias + "@example.com");
        String payload = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Only the middle segment changes with the account; the first and last are fixed.
        return "e30." + payload + ".c2ln";
    }

    /**
     * Every token is derived from the guid, e.g. "guid-ada" gives access "access-guid-ada",
     * refresh "refresh-guid-ada" and device secret "secret-guid-ada"; expiresIn is seconds as
     * text. A null from addAccount passes through the cast, which the nonce test relies on.
     */
    static AccountCredentials signIn(Context context, String alias, String guid, String expiresIn) throws Exception {
        AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(context);
        Map<String, String> extras = new HashMap<>();
        extras.put("device_secret", "secret-" + guid);
        // Cookies go in as a JSON array text holding one cookie named T with value "t-" plus the
        // guid.
        extras.put("cookies", "[{\"name\":\"T\",\"value\":\"t-" + guid + "\"}]");
        extras.put("expires_in", expiresIn);
        return (AccountCredentials) manager.addAccount(idToken(alias, guid), "access-" + guid, "refresh-" + guid, extras);
    }

    /**
     * Signs in the sign-in service stand-in's user with the tokens that the stand-in issues: the
     * code that its sign-in page gives back, traded at its token endpoint.
     */
    static AccountCredentials signInAtStandIn(Context context) throws Exception {
        // The backend must be running before the authorize and token requests below are made.
        stubs.backend.StubBackend.ensureStarted();
        AuthConfig config = AuthConfig.buildConfig(context);
        // Redirects are not followed, so the authorize response's Location header, which carries
        // the code, can be read here instead of being followed to app:/done.
        OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
        String code;
        try (Response page = http.newCall(new Request.Builder().url("https://" + config.authorityHost + config.authorizePath
                + "?response_type=code&redirect_uri=app:/done").build()).execute()) {
            code = Uri.parse(page.header("Location")).getQueryParameter("code");
        }
        JSONObject tokens;
        // Trades the code at the configured token endpoint as a form POST with the
        // authorization_code grant and the configured client_id.
        try (Response answer = http.newCall(new Request.Builder().url(config.getTokenUri().toString()).post(new FormBody.Builder()
                .add("client_id", config.clientId).add("grant_type", "authorization_code").add("code", code).build()).build()).execute()) {
            // The response body is JSON holding the tokens and extras read below;
            // try-with-resources closes the response.
            tokens = new JSONObject(answer.body().string());
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("device_secret", tokens.getString("device_secret"));
        extras.put("cookies", tokens.getString("cookies"));
        extras.put("expires_in", tokens.getString("expires_in"));
        return (AccountCredentials) ((AccountManager2) AccountManager2.getInstance(context))
                .addAccount(tokens.getString("id_token"), tokens.getString("access_token"), tokens.getString("refresh_token"), extras);
    }

    /** Runs the main looper until {@code done} holds, within 10 s (the stand-in's calls run off it). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Deadline is 10000 ms from the first call.
        long until = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test once the deadline passes while the condition is still false.
            assertTrue("not within 10 s", System.currentTimeMillis() < until);
            // Idling runs work posted to the main looper; the sleep gives work on other threads
            // time to finish before the condition is checked again.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
