// Stand-in for the app's play API (read and write hosts, /play/api/v1/gql/...): crumb, balance, earn within the daily limit, redeem, points history, email, referral, shop inventory and interactivity results.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import stubs.backend.StubBackend.Req;
import stubs.backend.StubBackend.Res;

final class PlayApi {

    private final JsonObject user;
    private final JsonObject shop;
    private final List<JsonObject> confirmations = new ArrayList<>();
    ContentApi content;
    private LocalDate earnDay = LocalDate.now();
    private int earnedToday;

    PlayApi(JsonObject user, JsonObject shop) {
        this.user = user;
        this.shop = shop;
    }

    JsonObject user() {
        return user.getAsJsonObject("user");
    }

    JsonArray cookies() {
        return user.getAsJsonArray("cookies");
    }

    List<JsonObject> emailConfirmations() {
        return new ArrayList<>(confirmations);
    }

    JsonObject item(String id) {
        for (JsonElement e : shop.getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Res handle(String op, Req req) {
        String query = req.param("query") == null ? "" : req.param("query");
        JsonObject vars = req.variables();
        switch (op) {
            case "user/crumb":
                return Res.ok("OK", obj("Crumb", user.get("crumb").getAsString()));
            case "user/balance":
                return Res.ok("OK", obj("Balance", balance()));
            case "user/earn":
                return query.equals("referralEarn") ? referralEarn(vars) : earn(query, vars);
            case "user/redeem":
                return redeem(vars);
            case "user/point-activity":
                return activities(vars);
            case "user/email":
                if (query.equals("userEmailSet")) {
                    user.addProperty("email", vars.get("emailAddress").getAsString());
                    return Res.ok("OK", obj("Email", true));
                }
                return Res.ok("OK", obj("Email", user.get("email").getAsString()));
            case "user/referral":
                return referral(query);
            case "shop/inventory":
                return inventory(query, vars);
            case "interactivity-result":
                return content.results(req);
            default:
                return Res.json(404, Res.error("NOT_FOUND", op));
        }
    }

    private JsonObject balance() {
        JsonObject b = user.getAsJsonObject("balance");
        JsonObject current = new JsonObject();
        current.addProperty("points", b.get("points").getAsInt());
        current.addProperty("startTime", b.get("startTime").getAsString());
        current.addProperty("endTime", b.get("endTime").getAsString());
        JsonObject balance = new JsonObject();
        balance.add("current", current);
        balance.add("lifeTime", obj("points", b.get("lifeTime").getAsInt()));
        return balance;
    }

    /** profileEarn, contentEarn (drops), interactiveCollectionEarn and answers to questions. */
    private Res earn(String query, JsonObject vars) {
        if (query.equals("profileEarn")) {
            if (user.get("profileEarned").getAsBoolean()) {
                return Res.json(400, Res.error("USER_ALREADY_EXISTS", "Profile points were already earned"));
            }
            user.addProperty("profileEarned", true);
            return grant("Joined Flamingo", user.get("profileEarnPoints").getAsInt(), false);
        }
        JsonObject input = firstObject(vars);
        String id = input.has("id") ? input.get("id").getAsString() : "";
        if (query.equals("contentEarn")) {
            JsonObject drop = content.drop(id);
            if (drop == null || drop.get("isRead").getAsBoolean()) {
                return grant("Watched " + id, 0, true);
            }
            drop.addProperty("isRead", true);
            return grant("Watched " + drop.get("title").getAsString(), drop.get("points").getAsInt(), true);
        }
        if (query.equals("interactiveCollectionEarn")) {
            JsonObject collection = content.collection(id);
            if (collection == null || collection.has("earned")) {
                return grant("Played " + id, 0, true);
            }
            collection.addProperty("earned", true);
            return grant("Played along", collection.get("points").getAsInt(), true);
        }
        // An answer: the variables name one question (interaction or question id) and one of its
        // options.
        Set<String> values = new HashSet<>();
        strings(vars, values);
        for (String value : values) {
            JsonObject interaction = content.interaction(value);
            if (interaction == null || !interaction.has("question")) {
                continue;
            }
            for (JsonElement o : interaction.getAsJsonObject("question").getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                if (!values.contains(option.get("id").getAsString())) {
                    continue;
                }
                if (interaction.has("userSelectedOptionId")) {
                    return grant("Answered " + interaction.get("id").getAsString(), 0, true);
                }
                interaction.addProperty("userSelectedOptionId", option.get("id").getAsString());
                option.addProperty("count", option.get("count").getAsInt() + 1);
                boolean earns = interaction.get("type").getAsString().equals("POLL") || option.get("isCorrect").getAsBoolean();
                return grant("Answered a " + interaction.get("type").getAsString().toLowerCase(Locale.US),
                        earns ? interaction.get("points").getAsInt() : 0, true);
            }
        }
        return Res.json(400, Res.error("INVALID_INPUT", "Unknown earn: " + query));
    }

    private Res referralEarn(JsonObject vars) {
        String code = vars.has("referralCode") ? vars.get("referralCode").getAsString() : "";
        JsonObject codes = user.getAsJsonObject("friendReferralCodes");
        if (!user.get("isNewUser").getAsBoolean()) {
            return Res.json(400, Res.error("REFERRAL_NOT_ALLOWED", "Only a new user can use a referral code"));
        }
        if (!codes.has(code)) {
            return Res.json(400, Res.error("INVALID_REFERRAL_CODE", "Unknown referral code " + code));
        }
        user.addProperty("isNewUser", false);
        return grant("Joined with code " + code, codes.get(code).getAsInt(), false);
    }

    private Res referral(String query) {
        switch (query) {
            case "referralCode":
                return Res.ok("OK", obj("referralCode", user.get("referralCode").getAsString()));
            case "isNewUser":
                return Res.ok("OK", obj("isNewUser", user.get("isNewUser").getAsBoolean()));
            case "referrerEarn":
                int bonus = user.get("referrerBonus").getAsInt();
                user.addProperty("referrerBonus", 0);
                return grant("Friends joined with your code", bonus, false);
            default:
                return Res.json(404, Res.error("NOT_FOUND", query));
        }
    }

    /**
     * Adds points to the balance and history. Limited earns stop at the daily limit: a part that
     * still fits is granted as PARTIAL_CONTENT, nothing left gives POINT_ACCRUAL_LIMIT_EXCEEDED.
     */
    private Res grant(String event, int points, boolean limited) {
        if (!earnDay.equals(LocalDate.now())) {
            earnDay = LocalDate.now();
            earnedToday = 0;
        }
        int granted = points;
        if (limited && points > 0) {
            int max = user.get("dailyPointsMax").getAsInt();
            if (earnedToday >= max) {
                JsonObject error = Res.error("POINT_ACCRUAL_LIMIT_EXCEEDED", "Daily point limit reached");
                error.getAsJsonArray("errors").get(0).getAsJsonObject().getAsJsonObject("extensions").addProperty("dailyPointsMax", max);
                return Res.json(400, error);
            }
            granted = Math.min(points, max - earnedToday);
            earnedToday += granted;
        }
        if (granted > 0) {
            JsonObject b = user.getAsJsonObject("balance");
            b.addProperty("points", b.get("points").getAsInt() + granted);
            b.addProperty("lifeTime", b.get("lifeTime").getAsInt() + granted);
            addActivity(event, "earn", granted, b.get("endTime").getAsString());
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        status.addProperty("message", granted + " points earned");
        JsonObject earn = obj("points", granted);
        earn.add("status", status);
        return Res.ok(granted < points ? "PARTIAL_CONTENT" : "OK", obj("Earn", earn));
    }

    private Res redeem(JsonObject vars) {
        JsonObject item = item(vars.has("inventoryItemId") ? vars.get("inventoryItemId").getAsString() : "");
        String email = vars.has("email") ? vars.get("email").getAsString() : "";
        if (item == null || !item.has("pointsPricing") || item.get("availableQuantity").getAsInt() <= 0) {
            return Res.json(400, Res.error("ITEM_NO_LONGER_EXISTS", "The item can no longer be redeemed"));
        }
        int price = item.get("pointsPricing").getAsInt();
        JsonObject b = user.getAsJsonObject("balance");
        if (b.get("points").getAsInt() < price) {
            return Res.json(400, Res.error("INSUFFICIENT_BALANCE", "Not enough points"));
        }
        b.addProperty("points", b.get("points").getAsInt() - price);
        item.addProperty("availableQuantity", item.get("availableQuantity").getAsInt() - 1);
        addActivity("Redeemed " + item.get("title").getAsString(), "redeem", -price, "");
        JsonObject confirmation = new JsonObject();
        confirmation.addProperty("to", email);
        confirmation.addProperty("item", item.get("title").getAsString());
        confirmation.addProperty("code", item.get("vendorProductId").getAsString() + "-" + (1000 + confirmations.size()));
        confirmations.add(confirmation);
        JsonObject status = new JsonObject();
        status.addProperty("code", 0);
        status.addProperty("message", "Confirmation sent to " + email);
        JsonObject redeem = obj("points", price);
        redeem.add("status", status);
        redeem.addProperty("orderStatus", "COMPLETED");
        return Res.ok("OK", obj("Redeem", redeem));
    }

    private void addActivity(String event, String type, int points, String expiry) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonObject activity = new JsonObject();
        activity.addProperty("event", event);
        activity.addProperty("eventDate", format.format(new Date()));
        activity.addProperty("eventType", type);
        activity.addProperty("eventExpiryDate", expiry);
        activity.addProperty("points", points);
        JsonArray list = user.getAsJsonArray("activities");
        JsonArray updated = new JsonArray();
        updated.add(activity);
        updated.addAll(list);
        user.add("activities", updated);
    }

    /** Newest first, a page of "limit" entries from the offset in "cursor" ("" is the start); a redeem's points negative. */
    private Res activities(JsonObject vars) {
        JsonArray all = user.getAsJsonArray("activities");
        String cursor = vars.has("cursor") ? vars.get("cursor").getAsString() : "";
        int start = cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int limit = vars.has("limit") ? vars.get("limit").getAsInt() : 50;
        int end = Math.min(all.size(), start + limit);
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            // A redeem spends points: it is served negative, whatever sign its data gives it.
            JsonObject entry = all.get(i).getAsJsonObject().deepCopy();
            if (entry.has("points") && entry.has("eventType") && "redeem".equals(entry.get("eventType").getAsString())) {
                entry.addProperty("points", -Math.abs(entry.get("points").getAsInt()));
            }
            page.add(entry);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("next", end < all.size() ? String.valueOf(end) : null);
        pageInfo.addProperty("limit", limit);
        JsonObject content = new JsonObject();
        content.add("activities", page);
        content.add("pageInfo", pageInfo);
        return Res.ok("OK", obj("UserActivity", content));
    }

    private Res inventory(String query, JsonObject vars) {
        if (query.equals("inventoryItem")) {
            JsonObject item = item(vars.has("id") ? vars.get("id").getAsString() : "");
            return Res.ok(item == null ? "NOT_FOUND" : "OK", obj("InventoryItem", item));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.add("next", null);
        pageInfo.addProperty("limit", 50);
        JsonObject list = new JsonObject();
        list.add("inventoryItems", shop.getAsJsonArray("items"));
        list.add("pageInfo", pageInfo);
        return Res.ok("OK", obj("InventoryItems", list));
    }

    /** The object under the single wrapper key (e.g. "contentEarnInput"), or the variables themselves. */
    private static JsonObject firstObject(JsonObject vars) {
        for (String key : vars.keySet()) {
            if (vars.get(key).isJsonObject()) {
                return vars.getAsJsonObject(key);
            }
        }
        return vars;
    }

    static void strings(JsonElement e, Set<String> into) {
        if (e == null || e.isJsonNull()) {
            return;
        }
        if (e.isJsonPrimitive()) {
            into.add(e.getAsString());
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> strings(x, into));
        } else {
            e.getAsJsonObject().entrySet().forEach(x -> strings(x.getValue(), into));
        }
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(key, (Boolean) value);
        } else {
            o.addProperty(key, (String) value);
        }
        return o;
    }
}
