// Stand-in for the comments service (/api/canvass/v1/...): client config, the signed-in commenter, comments with replies per article context, posting, votes and counts.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.backend.StubBackend.Req;
import stubs.backend.StubBackend.Res;

final class CommentsApi {

    private final String namespace;
    private final JsonObject contexts = new JsonObject();
    private final PlayApi play;
    private int nextId = 100;

    CommentsApi(JsonObject data, PlayApi play) {
        this.play = play;
        namespace = data.get("namespace").getAsString();
        JsonObject stored = data.getAsJsonObject("contexts");
        for (String contextId : stored.keySet()) {
            JsonArray messages = new JsonArray();
            for (JsonElement m : stored.getAsJsonArray(contextId)) {
                JsonObject compact = m.getAsJsonObject();
                JsonObject message = message(contextId, compact, compact.get("messageId").getAsString(), null);
                for (JsonElement r : compact.getAsJsonArray("replies")) {
                    JsonObject reply = r.getAsJsonObject();
                    message.getAsJsonArray("replies").add(message(contextId, reply, compact.get("messageId").getAsString(), reply.get("replyId").getAsString()));
                }
                message.getAsJsonObject("reactionStats").addProperty("replyCount", message.getAsJsonArray("replies").size());
                messages.add(message);
            }
            contexts.add(contextId, messages);
        }
    }

    int count(String contextId) {
        return contexts.has(contextId) ? contexts.getAsJsonArray(contextId).size() : 0;
    }

    Res handle(String path, Req req) {
        String[] p = path.split("/");
        if (path.equals("config")) {
            JsonObject config = new JsonObject();
            config.addProperty("pollingIntervalSeconds", 30);
            config.addProperty("notificationIntervalSeconds", 30);
            config.addProperty("allowImage", false);
            config.addProperty("allowAnimatedGIF", false);
            config.addProperty("allowSmartlinks", false);
            JsonArray namespaces = new JsonArray();
            namespaces.add(namespace);
            config.add("namespaces", namespaces);
            config.addProperty("primaryNamespace", namespace);
            config.add("allowedUserLabels", new JsonArray());
            return Res.json(200, PlayApi.obj("config", config));
        }
        if (path.equals("userprofile/me")) {
            return Res.json(200, PlayApi.obj("userProfile", me()));
        }
        // ns/{namespace}/contexts/{contextId}/...
        if (p.length < 5 || !p[0].equals("ns") || !p[2].equals("contexts")) {
            return Res.json(404, Res.error("NOT_FOUND", path));
        }
        String contextId = p[3];
        if (!contexts.has(contextId)) {
            contexts.add(contextId, new JsonArray());
        }
        JsonArray messages = contexts.getAsJsonArray(contextId);
        String rest = String.join("/", java.util.Arrays.copyOfRange(p, 4, p.length));
        if (rest.equals("messageswithreplies") || rest.equals("messages")) {
            if (req.method.equals("POST")) {
                JsonObject message = post(contextId, req.jsonBody(), "msg-" + (nextId++), null);
                messages.add(message);
                return Res.json(200, PlayApi.obj("canvassMessage", message));
            }
            return Res.json(200, list("canvassMessages", page(messages, req), messages.size()));
        }
        if (rest.equals("messages/count")) {
            return Res.json(200, PlayApi.obj("canvassMessages", PlayApi.obj("count", count(messages, req))));
        }
        if (rest.equals("presence")) {
            return Res.json(200, PlayApi.obj("canvassPresence", presence(messages, req)));
        }
        JsonObject message = p.length > 5 ? find(messages, "messageId", p[5]) : null;
        if (message == null) {
            return Res.json(404, Res.error("NOT_FOUND", path));
        }
        JsonArray replies = message.getAsJsonArray("replies");
        String tail = String.join("/", java.util.Arrays.copyOfRange(p, 6, p.length));
        if (tail.isEmpty()) {
            if (req.method.equals("DELETE")) {
                messages.remove(message);
            }
            return Res.json(200, PlayApi.obj("canvassMessage", message));
        }
        if (tail.equals("replies")) {
            if (req.method.equals("POST")) {
                JsonObject reply = post(contextId, req.jsonBody(), message.get("messageId").getAsString(), "rep-" + (nextId++));
                replies.add(reply);
                message.getAsJsonObject("reactionStats").addProperty("replyCount", replies.size());
                return Res.json(200, PlayApi.obj("canvassReply", reply));
            }
            return Res.json(200, list("canvassReplies", page(replies, req), replies.size()));
        }
        if (tail.equals("replies/count")) {
            return Res.json(200, PlayApi.obj("canvassReplies", PlayApi.obj("count", count(replies, req))));
        }
        if (tail.startsWith("vote/")) {
            return Res.json(200, voteResponse(vote(message, p[p.length - 1])));
        }
        if (tail.startsWith("replies/")) {
            JsonObject reply = find(replies, "replyId", p[7]);
            if (reply == null) {
                return Res.json(404, Res.error("NOT_FOUND", path));
            }
            if (tail.contains("/vote/")) {
                return Res.json(200, voteResponse(vote(reply, p[p.length - 1])));
            } else if (req.method.equals("DELETE")) {
                replies.remove(reply);
                message.getAsJsonObject("reactionStats").addProperty("replyCount", replies.size());
            }
            return Res.json(200, PlayApi.obj("canvassReply", reply));
        }
        return Res.json(404, Res.error("NOT_FOUND", path));
    }

    /** Records the signed-in user's vote (up, down, abuse or clear), replacing an earlier one. */
    private static JsonObject vote(JsonObject message, String kind) {
        JsonObject stats = message.getAsJsonObject("reactionStats");
        String previous = message.has("vote") && !message.get("vote").isJsonNull() ? message.get("vote").getAsString() : null;
        if (previous != null) {
            String key = previous.equals("UP") ? "upVoteCount" : "downVoteCount";
            stats.addProperty(key, stats.get(key).getAsInt() - 1);
            message.add("vote", null);
        }
        if (kind.equals("up") || kind.equals("down")) {
            String key = kind + "VoteCount";
            stats.addProperty(key, stats.get(key).getAsInt() + 1);
            message.addProperty("vote", kind.toUpperCase());
        } else if (kind.equals("abuse")) {
            stats.addProperty("abuseVoteCount", stats.get("abuseVoteCount").getAsInt() + 1);
            message.addProperty("isAbuse", true);
        }
        return message;
    }

    /** A vote call's answer: the caller's vote on the message now (null once cleared), as the vote entities read it. */
    private static JsonObject voteResponse(JsonObject message) {
        JsonObject o = new JsonObject();
        o.add("vote", message.get("vote"));
        return o;
    }

    private static long createdAt(JsonElement message) {
        return message.getAsJsonObject().getAsJsonObject("meta").get("createdAt").getAsLong();
    }

    private static int upVotes(JsonElement message) {
        return message.getAsJsonObject().getAsJsonObject("reactionStats").get("upVoteCount").getAsInt();
    }

    /** One page of messages in the asked order (sortBy), after the one whose index is given, at most count of them. */
    private static JsonArray page(JsonArray messages, Req req) {
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        messages.forEach(sorted::add);
        String sortBy = req.param("sortBy") == null ? "createdAt" : req.param("sortBy");
        java.util.Comparator<JsonElement> order;
        switch (sortBy) {
            case "oldest":
                order = java.util.Comparator.comparingLong(CommentsApi::createdAt);
                break;
            case "popular":
                order = java.util.Comparator.comparingInt(CommentsApi::upVotes).reversed();
                break;
            case "mostdiscussed":
                order = java.util.Comparator.comparingInt((JsonElement m) -> m.getAsJsonObject().getAsJsonArray("replies").size()).reversed();
                break;
            default:
                order = java.util.Comparator.comparingLong(CommentsApi::createdAt).reversed();
                break;
        }
        sorted.sort(order);
        int from = 0;
        String index = req.param("index");
        if (index != null && !index.isEmpty()) {
            for (int i = 0; i < sorted.size(); i++) {
                if (index.equals(sorted.get(i).getAsJsonObject().get("index").getAsString())) {
                    from = i + 1;
                }
            }
        }
        int count = req.param("count") == null ? sorted.size() : Integer.parseInt(req.param("count"));
        JsonArray page = new JsonArray();
        for (int i = from; i < sorted.size() && page.size() < count; i++) {
            page.add(sorted.get(i));
        }
        return page;
    }

    /** The number of messages; with an index, only those newer than that message (the caller's own left out when excludeCurrentUser). */
    private int count(JsonArray messages, Req req) {
        String index = req.param("index");
        JsonObject since = index == null || index.isEmpty() ? null : find(messages, "index", index);
        String me = me().get("id").getAsString();
        int n = 0;
        for (JsonElement m : messages) {
            boolean newer = since == null || createdAt(m) > createdAt(since);
            boolean mine = me.equals(m.getAsJsonObject().getAsJsonObject("meta").getAsJsonObject("author").get("id").getAsString());
            if (newer && !(mine && "true".equals(req.param("excludeCurrentUser")))) {
                n++;
            }
        }
        return n;
    }

    /** Who is on the context: the message count, one reader (the caller), and per asked message id (messageIds, comma-separated) its typing count. */
    private static JsonObject presence(JsonArray messages, Req req) {
        JsonObject presence = new JsonObject();
        presence.addProperty("messageCount", messages.size());
        presence.addProperty("typingUsersCount", 0);
        presence.addProperty("readingUsersCount", 1);
        JsonArray perMessage = new JsonArray();
        String ids = req.param("messageIds");
        for (String id : ids == null || ids.isEmpty() ? new String[0] : ids.split(",")) {
            if (find(messages, "messageId", id) != null) {
                JsonObject mp = PlayApi.obj("messageId", id);
                mp.addProperty("typingUsersCount", 0);
                perMessage.add(mp);
            }
        }
        presence.add("messagePresence", perMessage);
        return presence;
    }

    private JsonObject me() {
        JsonObject user = play.user();
        JsonObject author = new JsonObject();
        author.addProperty("id", user.get("guid").getAsString());
        author.addProperty("displayName", user.get("name").getAsString());
        author.addProperty("nickname", user.get("nickname").getAsString());
        author.add("profileImage", PlayApi.obj("uri", user.get("image").getAsString()));
        return author;
    }

    private JsonObject post(String contextId, JsonObject body, String messageId, String replyId) {
        JsonObject compact = new JsonObject();
        compact.add("author", me());
        compact.addProperty("content", body.has("userText") ? body.get("userText").getAsString() : "");
        compact.addProperty("createdAt", System.currentTimeMillis() / 1000);
        compact.addProperty("up", 0);
        compact.addProperty("down", 0);
        return message(contextId, compact, messageId, replyId);
    }

    /** A comment or reply in the service's shape, from a compact data entry. */
    private JsonObject message(String contextId, JsonObject c, String messageId, String replyId) {
        JsonObject m = new JsonObject();
        m.addProperty("contextId", contextId);
        m.addProperty("namespace", namespace);
        m.addProperty("messageId", messageId);
        if (replyId != null) {
            m.addProperty("replyId", replyId);
        }
        m.add("details", PlayApi.obj("content", c.get("content").getAsString()));
        JsonObject stats = new JsonObject();
        stats.addProperty("upVoteCount", c.get("up").getAsInt());
        stats.addProperty("downVoteCount", c.get("down").getAsInt());
        stats.addProperty("abuseVoteCount", 0);
        stats.addProperty("replyCount", 0);
        m.add("reactionStats", stats);
        m.addProperty("isAbuse", false);
        JsonObject meta = new JsonObject();
        JsonObject author = c.getAsJsonObject("author").deepCopy();
        if (!author.has("nickname")) {
            author.addProperty("nickname", author.get("displayName").getAsString());
        }
        meta.add("author", author);
        meta.addProperty("createdAt", c.get("createdAt").getAsLong());
        meta.addProperty("messageType", "TEXT");
        JsonObject contextInfo = PlayApi.obj("url", "https://read-api.example/news/" + contextId);
        contextInfo.addProperty("displayText", contextId);
        meta.add("contextInfo", contextInfo);
        m.add("meta", meta);
        m.addProperty("index", "v=1:s=" + c.get("createdAt").getAsLong() + ":id=" + (replyId != null ? replyId : messageId));
        JsonObject lastActivity = PlayApi.obj("activityAt", c.get("createdAt").getAsLong());
        lastActivity.add("activityAuthor", author.deepCopy());
        m.add("lastActivity", lastActivity);
        m.add("replies", new JsonArray());
        m.add("tags", new JsonArray());
        m.add("userLabels", new JsonArray());
        return m;
    }

    private static JsonObject list(String key, JsonArray messages, int total) {
        JsonObject o = PlayApi.obj(key, messages);
        o.add("total", PlayApi.obj("count", total));
        JsonObject activity = new JsonObject();
        activity.addProperty("readingUsersCount", 1);
        activity.addProperty("typingUsersCount", 0);
        o.add("userActivityNotification", activity);
        return o;
    }

    private static JsonObject find(JsonArray list, String key, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
