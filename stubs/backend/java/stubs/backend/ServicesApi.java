// Stand-in for the maker's sign-in service (authorize, token, revoke, device sessions, user info for the one user, its account options, traps and account pages), push registration and association, and remote configuration (YConfig, with its kill switch entry).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import stubs.backend.StubBackend.Req;
import stubs.backend.StubBackend.Res;

final class ServicesApi {

    private final JsonObject config;
    private final PlayApi play;
    /** Push registrations by the id issued, each with its request and its associations. */
    private final Map<String, JsonObject> registrations = new HashMap<>();
    /** What the sign-in service issued: codes (with their nonce, used once), live refresh tokens, id tokens, access tokens, device sessions. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> refreshTokens = new HashSet<>();
    private final Set<String> idTokens = new HashSet<>();
    final Set<String> accessTokens = new HashSet<>();
    private final Map<String, String> deviceSessions = new HashMap<>();
    private int issued;

    ServicesApi(JsonObject config, PlayApi play) {
        this.config = config;
        this.play = play;
    }

    /** A new value made from the request: a prefix, a serial number and a hash of what the request sent. */
    private String issue(String prefix, String from) {
        return prefix + "-" + (++issued) + "-" + Integer.toHexString(String.valueOf(from).hashCode());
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

    /**
     * Push registration and association. A registration that carries no id issued here gets a new
     * one; later calls are answered with the id issued. Associations are kept per registration, the
     * user named by an access token issued here.
     */
    Res push(Req req) {
        String regId = req.headers.get("x-rivendell-regid");
        JsonObject registration = regId == null ? null : registrations.get(regId);
        switch (req.path) {
            case "/v1/registration":
                if (registration == null) {
                    regId = issue("reg", req.body);
                    registration = PlayApi.obj("associations", new JsonArray());
                    registrations.put(regId, registration);
                }
                registration.addProperty("request", req.body);
                return Res.json(200, PlayApi.obj("registrationId", regId));
            case "/v1/association":
            case "/v1/associations":
                if (registration == null) {
                    return Res.json(400, PlayApi.obj("error", PlayApi.obj("code", 400001)));
                }
                JsonArray associations = registration.getAsJsonArray("associations");
                if (req.path.equals("/v1/associations")) {
                    return Res.json(200, PlayApi.obj("associations", associations));
                }
                String auth = req.headers.getOrDefault("authorization", "");
                if (!accessTokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                    return Res.json(403, PlayApi.obj("error", PlayApi.obj("code", 403001)));
                }
                JsonObject guid = PlayApi.obj("type", "guid");
                guid.addProperty("value", play.user().get("guid").getAsString());
                associations.remove(guid);
                if (!"delete".equals(req.jsonBody().has("deviceId") ? req.jsonBody().get("deviceId").getAsString() : "")) {
                    associations.add(guid);
                }
                return Res.json(200, PlayApi.obj("registrationId", regId));
            default:
                return Res.json(404, Res.error("NOT_FOUND", req.method + " " + req.host + req.path));
        }
    }

    Res login(Req req) {
        JsonObject user = play.user();
        switch (req.path) {
            case "/oauth2/request_auth":
                if (req.method.equals("GET")) {
                    // The sign-in page signs the one user in at once: back to the app with a code.
                    String redirect = req.param("redirect_uri");
                    String code = issue("code", req.param("state") + req.param("code_challenge"));
                    codes.put(code, req.param("nonce") == null ? "" : req.param("nonce"));
                    Res res = new Res(302, "text/plain", new byte[0]);
                    res.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + (req.param("state") == null ? "" : req.param("state")));
                    return res;
                }
                return token(req.form());
            case "/oauth2/get_token":
                return token(req.form());
            case "/oauth2/revoke":
                // A revoked (or unknown) token answers 200 as well; a revoked refresh token grants nothing more.
                refreshTokens.remove(req.form().get("token"));
                accessTokens.remove(req.form().get("token"));
                return Res.json(200, new JsonObject());
            case "/oauth2/device_session":
                String session = issue("device-session", req.body);
                deviceSessions.put(session, req.body);
                return Res.json(200, PlayApi.obj("device_session_id", session));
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
            case "/account/nav/groups":
                // The user's option groups (its data's accountGroups, none where it has none), for
                // an identity access token issued here; another is refused, and the app exchanges
                // its identity credentials and asks again.
                return !issuedBearer(req) ? Res.json(401, PlayApi.obj("error", "invalid_token"))
                        : Res.json(200, PlayApi.obj("groups", accountGroups(user)));
            case "/api/v1/users/me/settings/authentication/traps":
                // The one user has no trap to go through.
                return !issuedBearer(req) ? Res.json(401, PlayApi.obj("error", "invalid_token"))
                        : Res.json(200, PlayApi.obj("response", PlayApi.obj("traps", new JsonArray())));
            default:
                // An account page that one of the user's options names (its href on the login
                // host): a plain page with the option's title.
                for (JsonElement group : accountGroups(user)) {
                    for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                        if (item.getAsJsonObject().get("href").getAsString().equals(req.path)) {
                            String page = "<html><body><h1>" + item.getAsJsonObject().get("title").getAsString() + "</h1></body></html>";
                            return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
                return Res.json(404, Res.error("NOT_FOUND", req.method + " " + req.host + req.path));
        }
    }

    private static JsonArray accountGroups(JsonObject user) {
        return user.has("accountGroups") ? user.getAsJsonArray("accountGroups") : new JsonArray();
    }

    /** Whether the request's bearer token is an access token issued here and not revoked. */
    private boolean issuedBearer(Req req) {
        return accessTokens.contains(req.headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", ""));
    }

    /**
     * A grant of a code issued here (once), a live refresh token, or a token exchange of a live
     * refresh token or an id token issued here, gives fresh tokens of the one user; anything else is
     * refused with invalid_grant, as the sign-in library expects.
     */
    private Res token(Map<String, String> form) {
        String grant = form.get("grant_type");
        if (grant == null) {
            return Res.json(400, PlayApi.obj("error", "invalid_request"));
        }
        String nonce = null;
        boolean known;
        if (grant.equals("authorization_code")) {
            nonce = codes.remove(String.valueOf(form.get("code")));
            known = nonce != null;
        } else if (grant.equals("refresh_token")) {
            known = refreshTokens.contains(form.get("refresh_token"));
        } else if (grant.endsWith(":token-exchange")) {
            String type = String.valueOf(form.get("subject_token_type"));
            known = type.endsWith(":refresh_token") ? refreshTokens.contains(form.get("subject_token"))
                    : type.endsWith(":id_token") && idTokens.contains(form.get("subject_token"));
        } else {
            return Res.json(400, PlayApi.obj("error", "unsupported_grant_type"));
        }
        if (!known) {
            return Res.json(400, PlayApi.obj("error", "invalid_grant"));
        }
        JsonObject user = play.user();
        long now = System.currentTimeMillis() / 1000;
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
        if (nonce != null && !nonce.isEmpty()) {
            claims.addProperty("nonce", nonce);
        }
        claims.add("profile_images", PlayApi.obj("image192", user.get("image").getAsString()));
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String idToken = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".stub";
        idTokens.add(idToken);
        String access = issue("access", idToken);
        String refresh = issue("refresh", idToken);
        accessTokens.add(access);
        refreshTokens.add(refresh);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 3600);
        token.addProperty("refresh_token", refresh);
        token.addProperty("id_token", idToken);
        token.addProperty("device_secret", "stub-device-secret");
        token.addProperty("cookies", play.cookies().toString());
        token.addProperty("tcrumb", "stub-tcrumb");
        token.addProperty("xoauth_yahoo_guid", user.get("guid").getAsString());
        return Res.json(200, token);
    }
}
