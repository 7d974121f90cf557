/*
 * Supplies one shared OkHttp interceptor, reached through getInstance(), that resends a request
 * while its response is not 2xx, at most five more times. A 4xx response ends the loop at once and
 * is returned as is. A 307 or 308 response with a non-empty Location header sends this and every
 * later attempt to that URL.
 */
package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpRetryPolicy {
    private static HttpRetryPolicy INSTANCE = new HttpRetryPolicy();

    Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            int tryCount = 0;
            Request request = chain.request();
            Response response = chain.proceed(request);

            // tryCount counts resends. If every response is a 503, the loop sends 1 + 5 = 6
            // requests and returns the sixth response.
            while (!response.isSuccessful() && tryCount < 5) {
                // Client errors are returned without a resend, since repeating the same request is
                // not expected to change them.
                if (response.code() >= 400 && response.code() < 500) {
                    break;
                }
                tryCount++;
                if (response.code() == 307 || response.code() == 308) {
                    String newUrl = response.header("Location");
                    if (!TextUtils.isEmpty(newUrl)) {
                        // The new URL stays in request, so all later resends go to it, not only
                        // the next one.
                        request = request.newBuilder().url(newUrl).build();
                    }
                }

                // Other non-2xx codes, including other redirects, resend the request unchanged.
                // Only a response with a body holds a connection; closing one without a body
                // throws IllegalStateException.
                if (response.body() != null) {
                    response.body().close();
                }
                response = chain.proceed(request);
            }

            // This may still be an unsuccessful response once the five resends are used up.
            return response;
        }
    };

    public static HttpRetryPolicy getInstance() {
        return INSTANCE;
    }

    private HttpRetryPolicy() {

    }
}
