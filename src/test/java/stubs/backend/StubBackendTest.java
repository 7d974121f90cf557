package stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatador.flamingo.common.Result;
import com.quatador.flamingo.repositories.UrlEncoder;
import com.quatador.flamingo.repositories.points.EarnRequestBuilder;
import com.quatador.flamingo.repositories.points.remote.BalanceResponse;
import com.quatador.flamingo.repositories.points.remote.Earn;
import com.quatador.flamingo.repositories.points.remote.EarnResponse;
import com.quatador.flamingo.repositories.points.remote.RedeemResponse;
import java.io.IOException;
import java.util.Map;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The backend stand-in through real HTTPS to the app's own host names (hosts file and trust store
 * from the build's argLine), read with the app's response classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StubBackendTest {

    private static final String WRITE = "https://write.api.example/play/api/v1/gql/";
    private final OkHttpClient http = new OkHttpClient();
    private final Gson gson = new Gson();
    private int lastCode;

    @Before
    public void start() {
        StubBackend.ensureStarted();
        StubBackend.reset();
    }

    @Test
    public void redeemLowersTheBalanceAndRecordsTheEmailConfirmation() throws IOException {
        int before = balance();
        JsonObject variables = new JsonObject();
        variables.addProperty("inventoryItemId", "item-coffee");
        variables.addProperty("email", "flo@mail.example");
        RedeemResponse redeem = gson.fromJson(get(WRITE + "user/redeem",
                Map.of("query", "userRedeem", "variables", UrlEncoder.INSTANCE.encode(variables.toString()))), RedeemResponse.class);

        assertEquals("OK", redeem.getStatus());
        assertEquals(200, redeem.getData().getRedeem().getPoints());
        assertEquals(before - 200, balance());
        assertEquals("Coffee Coupon", StubBackend.emailConfirmations().get(0).get("item"));
        assertEquals("flo@mail.example", StubBackend.emailConfirmations().get(0).get("to"));
    }

    @Test
    public void answersEarnPointsUntilTheDailyLimit() throws IOException {
        int before = balance();
        Map<String, String> answer = new EarnRequestBuilder("interactionEarn", "interactionEarnInput")
                .addNonNullVariable("id", "quiz-bowtie").addNonNullVariable("optionId", "opt-farfalle").toMap();
        assertEquals(20, earned(get(WRITE + "user/earn", answer)));
        Map<String, String> collection = new EarnRequestBuilder("interactiveCollectionEarn", "interactiveCollectionEarnInput")
                .addNonNullVariable("id", "col-pasta").addNonNullVariable("category", "TRIVIA_NON_ELIMINATION").toMap();
        assertEquals(30, earned(get(WRITE + "user/earn", collection)));
        assertEquals(before + 50, balance());

        String episode = get("https://read.api.example/ncp/api/v1/gql/content_view?namespace=entertainment&id=deeplink-episode&version=v1",
                Map.of("uuids", "ep-cooking-1-1"));
        assertTrue(episode.contains("\"userSelectedOptionId\":\"opt-farfalle\""));

        Map<String, String> drop = new EarnRequestBuilder("contentEarn", "contentEarnInput")
                .addNonNullVariable("id", "drop-trailer").addNonNullVariable("category", "DROP_VIDEO").toMap();
        JsonObject limit = JsonParser.parseString(get(WRITE + "user/earn", drop)).getAsJsonObject();
        assertEquals(400, lastCode);
        JsonObject extensions = limit.getAsJsonArray("errors").get(0).getAsJsonObject().getAsJsonObject("extensions");
        assertEquals("POINT_ACCRUAL_LIMIT_EXCEEDED", extensions.get("code").getAsString());
        assertEquals(50, extensions.get("dailyPointsMax").getAsInt());
        assertEquals(before + 50, balance());
    }

    private int balance() throws IOException {
        BalanceResponse response = gson.fromJson(get(WRITE + "user/balance", Map.of("query", "userBalance")), BalanceResponse.class);
        return response.getData().getBalance().getCurrent().getPoints();
    }

    @SuppressWarnings("unchecked")
    private int earned(String body) {
        Result<Earn> result = gson.fromJson(body, EarnResponse.class).map();
        return ((Result.Success<Earn>) result).getData().getPoints();
    }

    /** A GET with query values sent as given, as Retrofit sends an encoded query map. */
    private String get(String url, Map<String, String> query) throws IOException {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        query.forEach(builder::addEncodedQueryParameter);
        try (Response response = http.newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            lastCode = response.code();
            return response.body().string();
        }
    }
}
