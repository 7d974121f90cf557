// Stand-in for the content services: shows, seasons and episodes with their interactions and drops (stream_view/content_view), the news stream and its articles, video metadata (SAPI) for an episode id, and placeholder images.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import stubs.backend.StubBackend.Req;
import stubs.backend.StubBackend.Res;

final class ContentApi {

    private static final String IMAGE_BASE = "https://read-api.example/img/";

    private final JsonObject shows;
    private final JsonObject drops;
    private final JsonObject news;
    private final PlayApi play;
    CommentsApi comments;

    ContentApi(JsonObject shows, JsonObject drops, JsonObject news, PlayApi play) {
        this.shows = shows;
        this.drops = drops;
        this.news = news;
        this.play = play;
    }

    /** stream_view: id=shows, id=drop, anything else is the news stream; content_view: deeplink-show/season/episode or an article by uuid. */
    Res handle(String op, Req req) {
        String id = req.param("id") == null ? "" : req.param("id");
        if (op.equals("stream_view")) {
            if (id.equals("shows")) {
                JsonArray stream = new JsonArray();
                for (JsonElement s : shows.getAsJsonArray("shows")) {
                    stream.add(contentObject(s.getAsJsonObject().get("id").getAsString(), "show", show(s.getAsJsonObject())));
                }
                return Res.ok("OK", PlayApi.obj("showsList", stream("shows", stream)));
            }
            if (id.equals("drop")) {
                JsonArray stream = new JsonArray();
                for (JsonElement d : drops.getAsJsonArray("drops")) {
                    JsonObject item = contentObject(d.getAsJsonObject().get("id").getAsString(), "drop", drop(d.getAsJsonObject()));
                    item.addProperty("contentType", "VIDEO");
                    stream.add(item);
                }
                return Res.ok("OK", PlayApi.obj("dropList", stream("drop", stream)));
            }
            return newsStream(req);
        }
        JsonArray contents = new JsonArray();
        for (String uuid : (req.param("uuids") == null ? "" : req.param("uuids")).split(",")) {
            JsonObject found = null;
            if (id.equals("deeplink-show")) {
                JsonObject show = find(shows.getAsJsonArray("shows"), uuid);
                found = show == null ? null : contentObject(uuid, "show", show(show));
            } else if (id.equals("deeplink-season")) {
                JsonObject season = season(uuid);
                found = season == null ? null : contentObject(uuid, "season", season);
            } else if (id.equals("deeplink-episode")) {
                JsonObject episode = episode(uuid);
                found = episode == null ? null : contentObject(uuid, "episode", episodeJson(episode, itemTypes(req)));
            } else {
                JsonObject article = find(news.getAsJsonArray("items"), uuid);
                found = article == null ? null : newsItem(article);
            }
            if (found != null) {
                contents.add(found);
            }
        }
        return Res.ok("OK", PlayApi.obj("contents", contents));
    }

    JsonObject drop(String id) {
        return find(drops.getAsJsonArray("drops"), id);
    }

    JsonObject collection(String id) {
        JsonObject all = shows.getAsJsonObject("collections");
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    /** An interaction by its own id or its question's id. */
    JsonObject interaction(String id) {
        for (String key : shows.getAsJsonObject("collections").keySet()) {
            for (JsonElement e : collection(key).getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("id").getAsString().equals(id)
                        || (item.has("question") && item.getAsJsonObject("question").get("id").getAsString().equals(id))) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Vote counts and shares for the options of every question named in the request. */
    Res results(Req req) {
        Set<String> values = new HashSet<>(req.query.values());
        PlayApi.strings(req.variables(), values);
        JsonArray results = new JsonArray();
        for (String value : values) {
            JsonObject item = interaction(value);
            if (item == null || !item.has("question")) {
                continue;
            }
            JsonArray options = item.getAsJsonObject("question").getAsJsonArray("options");
            int total = 0;
            for (JsonElement o : options) {
                total += o.getAsJsonObject().get("count").getAsInt();
            }
            for (JsonElement o : options) {
                int count = o.getAsJsonObject().get("count").getAsInt();
                JsonObject result = new JsonObject();
                result.addProperty("optionId", o.getAsJsonObject().get("id").getAsString());
                result.addProperty("count", count);
                result.addProperty("percentage", total == 0 ? 0 : Math.round(count * 100f / total));
                results.add(result);
            }
        }
        return Res.ok("OK", PlayApi.obj("InteractivityResults", results));
    }

    /** SAPI: sapi/streams/{ids} gives the video metadata and stream of each episode or drop id; media/{id}.m3u8 is the stream. */
    Res video(String path, Req req) {
        if (path.startsWith("media/")) {
            // The stream lasts the video's duration: 10 s segments (the last one shorter)
            String id = path.substring("media/".length()).replace(".m3u8", "");
            JsonObject source = episode(id) != null ? episode(id) : drop(id);
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int left = source == null ? 0 : source.get("duration").getAsInt(), n = 0; left > 0; left -= 10, n++) {
                playlist.append("#EXTINF:").append(Math.min(10, left)).append(".0,\ns").append(n).append(".ts\n");
            }
            playlist.append("#EXT-X-ENDLIST\n");
            return new Res(200, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
        }
        String ids = path.startsWith("sapi/streams/") ? path.substring("sapi/streams/".length()) : "";
        if (ids.isEmpty() && req.param("video_uuid") != null) {
            ids = req.param("video_uuid");
        }
        JsonArray mediaObj = new JsonArray();
        for (String id : ids.split(",")) {
            mediaObj.add(mediaObject(id));
        }
        JsonObject results = PlayApi.obj("mediaObj", mediaObj);
        return Res.json(200, PlayApi.obj("query", PlayApi.obj("results", results)));
    }

    private JsonObject mediaObject(String id) {
        JsonObject episode = episode(id);
        JsonObject source = episode != null ? episode : drop(id);
        JsonObject status = new JsonObject();
        status.addProperty("code", source == null ? "404" : "100");
        status.addProperty("msg", source == null ? "Video not found" : "ok");
        JsonObject mo = new JsonObject();
        mo.addProperty("id", id);
        mo.add("status", status);
        if (source == null) {
            return mo;
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("title", source.get("title").getAsString());
        meta.addProperty("description", source.has("description") ? source.get("description").getAsString() : "");
        meta.addProperty("duration", source.get("duration").getAsInt());
        meta.addProperty("thumbnail", IMAGE_BASE + id + ".png");
        meta.addProperty("url", "https://read-api.example/watch/" + id);
        meta.addProperty("show_name", episode != null ? showOf(id).get("title").getAsString() : "Drops");
        meta.addProperty("publish_time", "2026-12-01T10:00:00Z");
        meta.addProperty("view_count", 1200);
        meta.addProperty("castable", true);
        JsonObject provider = new JsonObject();
        provider.addProperty("name", "Flamingo Studios");
        provider.addProperty("provider_id", "flamingo");
        meta.add("provider", provider);
        if (episode == null) {
            // A drop's video comes in three segments of equal length: its markers (start times in ms)
            JsonArray markers = new JsonArray();
            for (int i = 0; i < 3; i++) {
                JsonObject marker = PlayApi.obj("start_time", source.get("duration").getAsLong() * 1000 * i / 3);
                marker.addProperty("color", "#FFFFFF");
                markers.add(marker);
            }
            meta.add("video_markers", PlayApi.obj("markers", markers));
        }
        JsonObject video = shows.getAsJsonObject("video");
        JsonObject stream = new JsonObject();
        stream.addProperty("host", video.get("host").getAsString());
        stream.addProperty("path", String.format(video.get("pathFormat").getAsString(), id));
        stream.addProperty("format", "m3u8");
        stream.addProperty("width", 1280);
        stream.addProperty("height", 720);
        stream.addProperty("bitrate", 1200);
        stream.addProperty("average_bitrate", 1000);
        stream.addProperty("live", false);
        stream.addProperty("cdn", "stub");
        JsonArray streams = new JsonArray();
        streams.add(stream);
        mo.add("meta", meta);
        mo.add("streams", streams);
        if (episode != null && video.has("vrm")) {
            // An episode's ads: the VRM response of the ad server's preroll, whose wrappers point at its VAST
            mo.add("vrm", JsonParser.parseString(new String(AdServerApi.handle("/vrm/" + video.get("vrm").getAsString()).body,
                    StandardCharsets.UTF_8)));
        }
        return mo;
    }

    /** A plain PNG of one colour per name, for every image URL the data names. */
    static Res image(String name) {
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Res(200, "image/png", out.toByteArray());
    }

    private JsonObject show(JsonObject s) {
        JsonObject show = copy(s, "id", "title", "description", "summary");
        String id = s.get("id").getAsString();
        show.add("logoImage", thumbnail(id + "-logo", 200, 100));
        show.add("teaserImage", thumbnail(id + "-teaser", 640, 360));
        show.add("coverImage", thumbnail(id + "-cover", 1280, 720));
        show.add("titleImage", thumbnail(id + "-title", 400, 100));
        JsonArray seasonItems = new JsonArray();
        JsonObject latest = null;
        for (JsonElement e : s.getAsJsonArray("seasons")) {
            seasonItems.add(copy(e.getAsJsonObject(), "id", "title"));
            JsonArray episodes = e.getAsJsonObject().getAsJsonArray("episodes");
            latest = episodes.get(episodes.size() - 1).getAsJsonObject();
        }
        JsonObject seasons = PlayApi.obj("totalCount", seasonItems.size());
        seasons.add("seasonItems", seasonItems);
        show.add("seasons", seasons);
        show.add("latestEpisode", episodeJson(latest, null));
        return show;
    }

    private JsonObject season(String id) {
        for (JsonElement s : shows.getAsJsonArray("shows")) {
            JsonObject season = find(s.getAsJsonObject().getAsJsonArray("seasons"), id);
            if (season != null) {
                JsonArray items = new JsonArray();
                season.getAsJsonArray("episodes").forEach(e -> items.add(episodeJson(e.getAsJsonObject(), null)));
                JsonObject episodes = PlayApi.obj("totalCount", items.size());
                episodes.add("episodeItems", items);
                JsonObject json = copy(season, "id", "title");
                json.add("episodes", episodes);
                return json;
            }
        }
        return null;
    }

    private JsonObject episode(String id) {
        for (JsonElement s : shows.getAsJsonArray("shows")) {
            for (JsonElement season : s.getAsJsonObject().getAsJsonArray("seasons")) {
                JsonObject episode = find(season.getAsJsonObject().getAsJsonArray("episodes"), id);
                if (episode != null) {
                    return episode;
                }
            }
        }
        return null;
    }

    private JsonObject showOf(String episodeId) {
        for (JsonElement s : shows.getAsJsonArray("shows")) {
            for (JsonElement season : s.getAsJsonObject().getAsJsonArray("seasons")) {
                if (find(season.getAsJsonObject().getAsJsonArray("episodes"), episodeId) != null) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The "itemTypes" filter of an episode request (a url-encoded JSON array), or null for all types. */
    private static List<String> itemTypes(Req req) {
        String raw = req.param("itemTypes");
        if (raw == null) {
            return null;
        }
        JsonArray types = JsonParser.parseString(raw).getAsJsonArray();
        String[] list = new String[types.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = types.get(i).getAsString();
        }
        return Arrays.asList(list);
    }

    /** An episode; with itemTypes given (null: all), also its interactive collection, answers included. */
    private JsonObject episodeJson(JsonObject e, List<String> itemTypes) {
        JsonObject episode = copy(e, "id", "title", "description", "duration");
        episode.add("thumbnail", thumbnail(e.get("id").getAsString(), 640, 360));
        if (!e.has("collection")) {
            return episode;
        }
        JsonObject stored = collection(e.get("collection").getAsString());
        JsonObject collection = copy(stored, "id", "type", "updated");
        collection.addProperty("contentUuid", e.get("id").getAsString());
        JsonArray items = new JsonArray();
        for (JsonElement i : stored.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject().deepCopy();
            if (itemTypes != null && !itemTypes.contains(item.get("type").getAsString())) {
                continue;
            }
            if (item.has("shopCard")) {
                for (JsonElement link : item.getAsJsonObject("shopCard").getAsJsonArray("shopCardToInventoryItems")) {
                    JsonObject l = link.getAsJsonObject();
                    l.add("inventoryItem", play.item(l.remove("inventoryItemId").getAsString()));
                }
            }
            items.add(item);
        }
        collection.addProperty("itemCount", items.size());
        collection.add("items", items);
        JsonObject metadata = PlayApi.obj("interactiveCollection", collection);
        episode.add("entertainment", PlayApi.obj("interactiveMetadata", metadata));
        return episode;
    }

    private JsonObject drop(JsonObject d) {
        String id = d.get("id").getAsString();
        JsonObject drop = copy(d, "id", "title");
        JsonObject url = PlayApi.obj("url", d.get("url").getAsString());
        url.addProperty("lang", "en-US");
        url.addProperty("region", "US");
        url.addProperty("site", "flamingo");
        drop.add("clickThroughUrl", url);
        drop.add("thumbnail", thumbnail(id, 640, 360));
        drop.add("coverImage", thumbnail(id + "-cover", 1280, 720));
        JsonObject receipt = new JsonObject();
        receipt.addProperty("contentUuid", id);
        receipt.addProperty("guid", play.user().get("guid").getAsString());
        receipt.add("isRead", d.get("isRead"));
        drop.add("entertainment", PlayApi.obj("readReceiptData", receipt));
        return drop;
    }

    /**
     * The news stream in pages of the data's "pageSize" (all items when it has none): the first
     * page, or the page whose uuids the previous page's pagination named (posted back as
     * gqlVariables.{stream}.pagination); a page before the end names the next one.
     */
    private Res newsStream(Req req) {
        JsonArray items = news.getAsJsonArray("items");
        int size = news.has("pageSize") ? news.get("pageSize").getAsInt() : items.size();
        int from = 0;
        if (req.body.startsWith("{") && req.jsonBody().has("gqlVariables")) {
            for (Map.Entry<String, JsonElement> e : req.jsonBody().getAsJsonObject("gqlVariables").entrySet()) {
                JsonObject pagination = e.getValue().getAsJsonObject().getAsJsonObject("pagination");
                if (pagination != null && pagination.has("uuids")) {
                    String first = pagination.get("uuids").getAsString().split(",")[0];
                    while (from < items.size() && !items.get(from).getAsJsonObject().get("id").getAsString().equals(first)) {
                        from++;
                    }
                }
            }
        }
        int to = Math.min(items.size(), from + size);
        JsonArray stream = new JsonArray();
        for (int i = from; i < to; i++) {
            stream.add(newsItem(items.get(i).getAsJsonObject()));
        }
        JsonObject info = new JsonObject();
        info.addProperty("reqCount", size);
        info.addProperty("snippetCount", 0);
        info.addProperty("count", stream.size());
        JsonObject main = new JsonObject();
        main.addProperty("streamType", "news");
        main.addProperty("streamName", "mainStream");
        main.add("streamInfo", info);
        main.add("streamMeta", PlayApi.obj("request_id", "stub-news-" + (from / Math.max(1, size) + 1)));
        if (to < items.size()) {
            List<String> next = new ArrayList<>();
            for (int i = to; i < Math.min(items.size(), to + size); i++) {
                next.add(items.get(i).getAsJsonObject().get("id").getAsString());
            }
            JsonObject pagination = PlayApi.obj("uuids", String.join(",", next));
            pagination.addProperty("requestedCount", size);
            pagination.addProperty("remainingCount", items.size() - to);
            main.add("pagination", pagination);
        }
        main.add("stream", stream);
        return Res.ok("OK", PlayApi.obj("mainStream", main));
    }

    private JsonObject newsItem(JsonObject n) {
        String id = n.get("id").getAsString();
        JsonObject content = copy(n, "title", "summary", "contentType", "pubDate");
        content.addProperty("id", id);
        content.add("provider", news.getAsJsonObject("provider").deepCopy());
        content.getAsJsonObject("provider").add("logo", thumbnail("provider-logo", 100, 100));
        JsonObject author = PlayApi.obj("displayName", n.get("author").getAsString());
        author.add("image", thumbnail("author-" + n.get("author").getAsString().replace(' ', '-'), 100, 100));
        content.add("author", author);
        content.add("thumbnail", thumbnail(id, 640, 360));
        String link = "https://read-api.example/news/" + id;
        content.add("canonicalUrl", PlayApi.obj("url", link));
        content.add("clickThroughUrl", PlayApi.obj("url", link));
        content.addProperty("commentsAllowed", true);
        JsonObject canvass = PlayApi.obj("contextId", n.get("contextId").getAsString());
        canvass.addProperty("count", comments == null ? 0 : comments.count(n.get("contextId").getAsString()));
        content.add("canvass", canvass);
        content.addProperty("storyBody", n.get("body").getAsString());
        content.add("body", PlayApi.obj("markup", n.get("body").getAsString()));
        JsonArray categories = new JsonArray();
        n.getAsJsonArray("categories").forEach(c -> categories.add(PlayApi.obj("code", c.getAsString())));
        content.add("categories", categories);
        if (n.has("slides")) {
            JsonArray slideItems = new JsonArray();
            int i = 0;
            for (JsonElement s : n.getAsJsonArray("slides")) {
                JsonObject slide = s.getAsJsonObject().deepCopy();
                slide.add("image", thumbnail(id + "-slide-" + (i++), 1280, 720));
                slideItems.add(slide);
            }
            content.add("slides", PlayApi.obj("slideItems", slideItems));
        }
        JsonObject item = contentObject(id, "article", content);
        item.addProperty("contentType", n.get("contentType").getAsString());
        return item;
    }

    private static JsonObject stream(String type, JsonArray stream) {
        JsonObject data = PlayApi.obj("streamType", type);
        data.add("stream", stream);
        return data;
    }

    private static JsonObject contentObject(String id, String type, JsonObject content) {
        JsonObject o = PlayApi.obj("id", id);
        o.addProperty("type", type);
        o.add("content", content);
        return o;
    }

    /** The image shape of the content API: original size and URL plus a list of resolutions. */
    private static JsonObject thumbnail(String name, int width, int height) {
        String url = IMAGE_BASE + name + ".png";
        JsonObject resolution = PlayApi.obj("url", url);
        resolution.addProperty("width", width);
        resolution.addProperty("height", height);
        resolution.addProperty("tag", width + "x" + height);
        JsonArray resolutions = new JsonArray();
        resolutions.add(resolution);
        // the original as one of the resolutions too, where the news stream's image selection looks for it
        JsonObject original = resolution.deepCopy();
        original.addProperty("tag", "original");
        resolutions.add(original);
        JsonObject t = PlayApi.obj("originalUrl", url);
        t.addProperty("originalWidth", width);
        t.addProperty("originalHeight", height);
        t.addProperty("tag", "original");
        t.addProperty("type", "image");
        t.addProperty("altText", name);
        t.add("resolutions", resolutions);
        return t;
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
        return to;
    }
}
