// Stand-in for the maker's privacy consent service (consent check, consent record, the consent page and its answer), on consent.example.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import stubs.backend.StubBackend.Req;
import stubs.backend.StubBackend.Res;

/**
 * Each device (its andid) and user (the one user, when the request carries an access token that
 * the sign-in stand-in issued) gets a guc cookie. The jurisdiction is that of the region of the
 * request's deviceLocale; a device and user in a GDPR region without an answer is asked for one on
 * the consent page, whose answer is kept and makes the consent record.
 */
final class ConsentServiceApi {

    private final JsonObject data;
    private final ServicesApi services;
    private final PlayApi play;
    /** By device and user: the guc issued, the region and the answer given; by guc: its device and user, and the page's done URL. */
    private final Map<String, String> gucOf = new HashMap<>();
    private final Map<String, String> regionOf = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, String> keyOf = new HashMap<>();
    private final Map<String, String> doneUrls = new HashMap<>();

    ConsentServiceApi(JsonObject data, ServicesApi services, PlayApi play) {
        this.data = data;
        this.services = services;
        this.play = play;
    }

    Res handle(Req req) {
        long now = System.currentTimeMillis() / 1000;
        switch (req.path) {
            case "/v1/consentCheck": {
                JsonObject body = req.jsonBody();
                String key = key(req, body);
                String guc = gucOf.computeIfAbsent(key, k -> "guc-" + (gucOf.size() + 1) + "-" + Integer.toHexString(k.hashCode()));
                keyOf.put(guc, key);
                String locale = body.has("deviceLocale") ? body.get("deviceLocale").getAsString() : "";
                regionOf.put(key, locale.substring(locale.indexOf('-') + 1));
                boolean gdpr = gdpr(key);
                JsonObject reply = new JsonObject();
                reply.addProperty("guc", guc);
                reply.addProperty("recheckTime", now + data.get("recheckSeconds").getAsLong());
                reply.addProperty("jurisdiction", gdpr ? "gdpr_jurisdiction" : "non_gdpr_jurisdiction");
                reply.addProperty("isGDPRJurisdiction", gdpr);
                if (gdpr && !answers.containsKey(key) && body.has("doneUrl")) {
                    doneUrls.put(guc, body.get("doneUrl").getAsString());
                    reply.addProperty("openUri", "https://consent.example/v1/consentPage?guc=" + encode(guc));
                    reply.addProperty("openUriExpiryTime", now + data.get("pageSeconds").getAsLong());
                }
                return Res.json(200, reply);
            }
            case "/v1/consentRecord": {
                JsonElement guc = req.jsonBody().get("guc");
                String key = guc == null ? null : keyOf.get(guc.getAsString());
                if (key == null) {
                    // An unknown guc: the privacy library then asks for a new one and retries.
                    return Res.json(403, PlayApi.obj("error", "unknown guc"));
                }
                JsonObject record = new JsonObject();
                record.addProperty("isGDPRJurisdiction", String.valueOf(gdpr(key)));
                String answer = answers.get(key);
                if (answer != null) {
                    String value = data.getAsJsonObject("answers").get(answer).getAsString();
                    data.getAsJsonArray("options").forEach(o -> record.addProperty(o.getAsString(), value));
                }
                // While an answer is awaited the record is to be checked again at once.
                JsonObject cacheControl = new JsonObject();
                cacheControl.addProperty("recheckTime", gdpr(key) && answer == null ? now : now + data.get("recheckSeconds").getAsLong());
                cacheControl.addProperty("expiryTime", now + data.get("expirySeconds").getAsLong());
                JsonObject reply = PlayApi.obj("data", PlayApi.obj("consentRecord", record));
                reply.add("meta", PlayApi.obj("cacheControl", cacheControl));
                return Res.json(200, reply);
            }
            case "/v1/consentPage": {
                String guc = req.param("guc");
                if (!doneUrls.containsKey(guc)) {
                    return Res.json(404, Res.error("NOT_FOUND", "no consent asked for " + guc));
                }
                StringBuilder page = new StringBuilder("<html><body><h1>Your privacy choices</h1><p>")
                        .append(data.get("pageText").getAsString()).append("</p>");
                for (String answer : data.getAsJsonObject("answers").keySet()) {
                    page.append("<p><a href=\"/v1/consentPage/answer?guc=").append(encode(guc)).append("&answer=")
                            .append(encode(answer)).append("\">").append(answer).append("</a></p>");
                }
                return new Res(200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            }
            case "/v1/consentPage/answer": {
                // The answer is kept for the device and user, and the page goes back to the app's done URL with the guc.
                String guc = req.param("guc");
                String done = doneUrls.remove(guc);
                if (done == null || !data.getAsJsonObject("answers").has(String.valueOf(req.param("answer")))) {
                    return Res.json(404, Res.error("NOT_FOUND", "no consent asked for " + guc));
                }
                answers.put(keyOf.get(guc), req.param("answer"));
                Res res = new Res(302, "text/plain", new byte[0]);
                res.headers.put("Location", done + "?guc=" + encode(guc) + "&recheckTime=" + (now + data.get("recheckSeconds").getAsLong()));
                return res;
            }
            default:
                return Res.json(404, Res.error("NOT_FOUND", req.method + " " + req.host + req.path));
        }
    }

    /** The device (its andid) and the user, or "device" for a request without an access token issued here. */
    private String key(Req req, JsonObject body) {
        String device = "";
        for (JsonElement id : body.getAsJsonArray("deviceIdentifiers")) {
            if (id.getAsJsonObject().get("type").getAsString().equals("andid") && id.getAsJsonObject().has("id")) {
                device = id.getAsJsonObject().get("id").getAsString();
            }
        }
        String auth = req.headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", "");
        return device + "/" + (services.accessTokens.contains(auth) ? play.user().get("guid").getAsString() : "device");
    }

    private boolean gdpr(String key) {
        return data.getAsJsonArray("gdprRegions").contains(new com.google.gson.JsonPrimitive(regionOf.getOrDefault(key, "")));
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
