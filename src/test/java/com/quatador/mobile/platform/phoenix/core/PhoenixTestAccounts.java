package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs an account in the way the sign-in flow's last step does: an ID token (unsigned JWT) and
 * the tokens of the exchange, handed to AccountManager2.addAccount.
 */
final class PhoenixTestAccounts {
    private PhoenixTestAccounts() {
    }

    static String idToken(String alias, String guid) throws Exception {
        JSONObject claims = new JSONObject()
                .put("iss", "https://api.login.example")
                .put("sub", guid)
                .put("alias", alias)
                .put("name", alias + " Tester")
                .put("email", alias + "@example.com");
        String payload = Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return "e30." + payload + ".c2ln";
    }

    static AccountCredentials signIn(Context context, String alias, String guid, String expiresIn) throws Exception {
        AccountManager2 manager = (AccountManager2) AccountManager2.getInstance(context);
        Map<String, String> extras = new HashMap<>();
        extras.put("device_secret", "secret-" + guid);
        extras.put("cookies", "[{\"name\":\"T\",\"value\":\"t-" + guid + "\"}]");
        extras.put("expires_in", expiresIn);
        return (AccountCredentials) manager.addAccount(idToken(alias, guid), "access-" + guid, "refresh-" + guid, extras);
    }
}
