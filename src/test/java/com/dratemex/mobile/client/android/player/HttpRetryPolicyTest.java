/*
 * Checks the shared HTTP retry interceptor against a scripted chain that records the path of each
 * request sent on and answers it with the next status code from a list. The first test expects a
 * repeated 503 to be tried six times and still returned, and a 307 to be followed to the path in
 * its Location header. The second expects a 404 to be returned after one request.
 */
package com.dratemex.mobile.client.android.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRetryPolicyTest {

    /** Answers each request with the next code; a 307 carries a Location to /moved. */
    private static final class ScriptedChain implements Interceptor.Chain {
        /**
         * One entry per proceed call, so its size is the number of attempts and its contents show
         * where each attempt went.
         */
        final List<String> urls = new ArrayList<>();
        private final int[] codes;
        private Request request;

        ScriptedChain(Request request, int... codes) {
            this.request = request;
            this.codes = codes;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) {
            urls.add(request.url().encodedPath());
            // The index stops at the last code, which then repeats: with {503} every attempt gets
            // 503, and with {307, 200} the first gets 307 and every later one gets 200.
            int code = codes[Math.min(urls.size() - 1, codes.length - 1)];
            Response.Builder builder = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                    .code(code).message("m");
            if (code == 307) {
                // Only a 307 carries a Location, pointing to the /moved path that the redirect
                // test expects next.
                builder.header("Location", "https://video.example/moved");
            }
            return builder.build();
        }

        /**
         * These chain members are not used by the scripted answers; they return null, zero or the
         * chain itself.
         */
        @Override public Connection connection() { return null; }
        @Override public Call call() { return null; }
        @Override public int connectTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) { return this; }
        @Override public int readTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) { return this; }
        @Override public int writeTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) { return this; }
    }

    private static Request get() {
        return new Request.Builder().url("https://video.example/seg.ts").build();
    }

    @Test
    public void serverErrorsAreRetriedFiveTimesAndRedirectsFollowLocation() throws Exception {
        Interceptor retry = HttpRetryPolicy.getInstance().interceptor;

        ScriptedChain failing = new ScriptedChain(get(), 503);
        assertEquals(503, retry.intercept(failing).code());
        // Six attempts are the first request plus five retries, and the last 503 is what the
        // interceptor returns.
        assertEquals(6, failing.urls.size());

        ScriptedChain redirected = new ScriptedChain(get(), 307, 200);
        assertEquals(200, retry.intercept(redirected).code());
        // The second request went to the Location path, and the 200 from it is the final answer.
        assertEquals(List.of("/seg.ts", "/moved"), redirected.urls);
    }

    @Test
    public void clientErrorsAreNotRetried() throws Exception {
        ScriptedChain notFound = new ScriptedChain(get(), 404);
        assertEquals(404, HttpRetryPolicy.getInstance().interceptor.intercept(notFound).code());
        // A single attempt: the 404 was returned without a retry.
        assertEquals(1, notFound.urls.size());
    }
}
