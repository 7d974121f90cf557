// Stand-in for the maker's sign-in service (authorize, token, revoke, user info for the one user), push registration and remote configuration (YConfig, with its kill switch entry).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import stubs.backend.StubBackend.Req;
import stubs.backend.StubBackend.Res;

final class ServicesApi {

    private final JsonObject config;
    private final PlayApi play;
    private final JsonArray registrations = new JsonArray();
    private int issued;
    private String nonce;

    ServicesApi(JsonObject config, PlayApi play) {
        this.config = config;
        this.play = play;
    }

    /** The remote configuration, on any path of the config host. */
    Res config(Req req) {
        // -Dstub.killswitch=kill (or nag), read at each request, turns the kill switch rule of that
        // name on.
        JsonObject reply = config.deepCopy();
        String active = System.getProperty("stub.killswitch", "");
        JsonObject killSwitch = reply.getAsJsonObject("feature").getAsJsonObject("com.quatador.flamingo").getAsJsonObject("com.yahoo.killswitchSDK");
        if (killSwitch.has(active)) {
            killSwitch.getAsJsonArray(active).get(0).getAsJsonObject().addProperty("active", true);
        }
        Res res = Res.json(200, reply);
        res.headers.put("ETag", "\"stub-config-" + config.get("changeIndex").getAsString() + "\"");
        return res;
    }

    /** Push registration and association: each POST is recorded and given the registration id. */
    Res push(Req req) {
        registrations.add(req.body);
        return Res.json(200, PlayApi.obj("registrationId", "stub-registration-1"));
    }

    Res login(Req req) {
        JsonObject user = play.user();
        switch (req.path) {
            case "/oauth2/request_auth":
                if (req.method.equals("GET")) {
                    // The sign-in page signs the one user in at once: back to the app with a code.
                    nonce = req.param("nonce");
                    String redirect = req.param("redirect_uri");
                    Res res = new Res(302, "text/plain", new byte[0]);
                    res.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=stub-code&state=" + (req.param("state") == null ? "" : req.param("state")));
                    return res;
                }
                return token(req.form());
            case "/oauth2/get_token":
                return token(req.form());
            case "/oauth2/revoke":
                return Res.json(200, new JsonObject());
            case "/oauth2/device_session":
                return Res.json(200, PlayApi.obj("device_session_id", "stub-device-session"));
            case "/openid/v1/userinfo":
                JsonObject profile = new JsonObject();
                profile.addProperty("sub", user.get("guid").getAsString());
                profile.addProperty("name", user.get("name").getAsString());
                profile.addProperty("given_name", user.get("givenName").getAsString());
                profile.addProperty("family_name", user.get("familyName").getAsString());
                profile.addProperty("nickname", user.get("nickname").getAsString());
                profile.addProperty("email", user.get("email").getAsString());
                profile.add("profile_images", PlayApi.obj("image192", user.get("image").getAsString()));
                return Res.json(200, profile);
            case "/api/v1/legal/links":
                JsonObject links = new JsonObject();
                links.addProperty("utos", "https://read-api.example/legal/terms");
                links.addProperty("privacy", "https://read-api.example/legal/privacy");
                return Res.json(200, PlayApi.obj("response", PlayApi.obj("links", links)));
            default:
                return Res.json(200, new JsonObject());
        }
    }

    /** Every grant (code, refresh token, token exchange) gives fresh tokens of the one user. */
    private Res token(Map<String, String> form) {
        if (!form.containsKey("grant_type")) {
            return Res.json(400, PlayApi.obj("error", "invalid_request"));
        }
        JsonObject user = play.user();
        long now = System.currentTimeMillis() / 1000;
        issued++;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "https://api.login.example");
        claims.addProperty("sub", user.get("guid").getAsString());
        claims.addProperty("aud", form.getOrDefault("client_id", "flamingo"));
        claims.addProperty("exp", now + 3600);
        claims.addProperty("iat", now);
        claims.addProperty("name", user.get("name").getAsString());
        claims.addProperty("given_name", user.get("givenName").getAsString());
        claims.addProperty("family_name", user.get("familyName").getAsString());
        claims.addProperty("nickname", user.get("nickname").getAsString());
        claims.addProperty("email", user.get("email").getAsString());
        claims.addProperty("alias", user.get("alias").getAsString());
        if (nonce != null) {
            claims.addProperty("nonce", nonce);
        }
        claims.add("profile_images", PlayApi.obj("image192", user.get("image").getAsString()));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".stub";
        JsonObject token = new JsonObject();
        token.addProperty("access_token", "stub-access-" + issued);
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 3600);
        token.addProperty("refresh_token", "stub-refresh-" + issued);
        token.addProperty("id_token", idToken);
        token.addProperty("device_secret", "stub-device-secret");
        token.addProperty("cookies", play.cookies().toString());
        token.addProperty("tcrumb", "stub-tcrumb");
        token.addProperty("xoauth_yahoo_guid", user.get("guid").getAsString());
        return Res.json(200, token);
    }
}
