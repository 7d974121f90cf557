// Stand-in for the ad servers (/ads/ on any of the stand-in's hosts): the video ad server's VRM and VAST answers and ad media, the native ad server, and the tracking pixels they are sent.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video ad server of the stand-in (paths under /ads/ of any of its hosts): VRM responses under
 * /ads/vrm/NAME.json, VAST documents under /ads/vast/NAME.xml and ad media under /ads/media/NAME.mp4,
 * from stubs/backend/data/ads; the
 * native ads of the requested sections under /ads/native/SECTION,SECTION... (see {@link #nativeAds});
 * any other /ads/ path is a pixel or beacon, answered with an empty 200 and recorded in {@link #hits()}.
 */
public final class AdServerApi {

    private AdServerApi() {
    }

    static StubBackend.Res handle(String path) {
        if (path.startsWith("/vrm/")) {
            return file(path.substring("/vrm/".length()), "application/json; charset=utf-8");
        }
        if (path.startsWith("/vast/")) {
            return file(path.substring("/vast/".length()), "application/xml; charset=utf-8");
        }
        if (path.startsWith("/native/")) {
            return nativeAds(path.substring("/native/".length()));
        }
        if (path.startsWith("/media/")) {
            return file(path.substring("/media/".length()), "video/mp4");
        }
        hits().add(path);
        return new StubBackend.Res(200, "image/gif", new byte[0]);
    }

    /**
     * The native ad server: for each requested section that data/ads/native.json lists, the ads it
     * names there, as {"sections": {SECTION: [AD, ...]}}; sections it does not list stay unfilled.
     * An ad's "endsInSeconds" is sent as "countdownTime", the epoch milliseconds it ends at.
     */
    private static StubBackend.Res nativeAds(String sections) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(
                    new File(StubBackend.baseDir(), "data/ads/native.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            return StubBackend.Res.json(500, StubBackend.Res.error("SERVER_ERROR", String.valueOf(e)));
        }
        JsonObject filled = new JsonObject();
        for (String section : sections.split(",")) {
            JsonArray ids = data.getAsJsonObject("sections").getAsJsonArray(section);
            if (ids == null) {
                continue;
            }
            JsonArray ads = new JsonArray();
            for (JsonElement id : ids) {
                JsonObject ad = data.getAsJsonObject("ads").getAsJsonObject(id.getAsString()).deepCopy();
                ad.addProperty("id", id.getAsString());
                if (ad.has("endsInSeconds")) {
                    ad.addProperty("countdownTime", System.currentTimeMillis() + 1000 * ad.remove("endsInSeconds").getAsLong());
                }
                ads.add(ad);
            }
            filled.add(section, ads);
        }
        JsonObject reply = new JsonObject();
        reply.add("sections", filled);
        return StubBackend.Res.json(200, reply);
    }

    /**
     * The pixel and beacon paths (after /ads) answered so far, oldest first. Kept in the system
     * properties, so that code of another class loader (Robolectric's sandbox) reads the same list.
     */
    @SuppressWarnings("unchecked")
    public static List<String> hits() {
        synchronized (System.getProperties()) {
            Object hits = System.getProperties().get("stubs.backend.adHits");
            if (hits == null) {
                hits = new CopyOnWriteArrayList<String>();
                System.getProperties().put("stubs.backend.adHits", hits);
            }
            return (List<String>) hits;
        }
    }

    private static StubBackend.Res file(String name, String contentType) {
        File f = new File(new File(StubBackend.baseDir(), "data/ads"), name);
        if (name.contains("/") || !f.isFile()) {
            return StubBackend.Res.json(404, StubBackend.Res.error("NOT_FOUND", name));
        }
        try {
            return new StubBackend.Res(200, contentType, Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            return StubBackend.Res.json(500, StubBackend.Res.error("SERVER_ERROR", String.valueOf(e)));
        }
    }
}
