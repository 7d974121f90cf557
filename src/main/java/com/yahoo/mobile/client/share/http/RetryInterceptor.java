/*
 * Interceptor that sends a request up to maxRetries times, stopping at the first successful
 * response. For every attempt it reports latency, body size, attempt number, network type and
 * foreground state to the performance tracker.
 */
package com.yahoo.mobile.client.share.http;

import android.content.Context;
import android.os.SystemClock;

import com.quatador.mobile.analytics.Analytics;
import com.quatador.mobile.analytics.AnalyticsConstants;
import com.quatador.mobile.analytics.SnoopyTracker;
import com.quatador.mobile.snoopy.event.PerformanceEvent;
import com.yahoo.mobile.client.share.telemetry.Telemetry;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class RetryInterceptor implements Interceptor {

    private final Context appContext;

    private final int maxRetries;

    private RetryInterceptor(final Context context, final int maxRetries) {
        appContext = context.getApplicationContext();
        this.maxRetries = maxRetries;
    }

    @Override
    public final Response intercept(final Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        int tries = 0;
        // The do-while makes maxRetries a total attempt count: 3 gives tries 0, 1 and 2, while 0
        // or 1 still gives one attempt.
        do {
            if (response != null) {
                // Closes the rejected response's body before retrying so its connection is
                // released.
                response.body().close();
                request = request.newBuilder().build();
            }

            final long startTime = SystemClock.elapsedRealtime();
            final boolean isAppForeground = Analytics.isAppForeground();
            final String networkType =
                    (appContext != null) ? Telemetry.getNetworkType(appContext) : "unknown";

            // An IOException from proceed propagates at once; only unsuccessful status codes are
            // retried.
            response = chain.proceed(request);
            final long delay = SystemClock.elapsedRealtime() - startTime;
            int statusCode = response.code();
            final String url = request.url().toString();

            // contentLength is -1 when the length is unknown.
            final PerformanceEvent performanceEvent =
                    PerformanceEvent.create().setLatency(delay).setSize(
                            (response.body() != null) ? response.body().contentLength() : 0L).setRetries(
                            tries).setName(networkType);

            performanceEvent.put(AnalyticsConstants.RequestParams.appState, isAppForeground);

            SnoopyTracker.trackPerformance("okhttp", url, delay, statusCode, performanceEvent);

            // Success means a 2xx status.
            if (response.isSuccessful()) {
                return response;
            }
        } while (++tries < maxRetries);
        // When every attempt fails, the last response is returned with its body still open.
        return response;
    }

    public static RetryInterceptor create(final Context context, final int maxRetries) {
        return new RetryInterceptor(context, maxRetries);
    }

}
