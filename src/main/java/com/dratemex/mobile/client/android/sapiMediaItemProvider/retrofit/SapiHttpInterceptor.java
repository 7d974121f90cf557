/*
 * OkHttp interceptor that rewrites every outgoing request. It sets a User-Agent from the
 * configured format and adds a Cookie header made of the client cookie header plus the SDK's
 * privacy entries. For stream and HLS-filter paths, when a location has been set, it also adds
 * X-Auth and Geo-Position headers derived from the last path segment. It then times the network
 * call and returns the response with a Latency header in milliseconds. The location is shared
 * state, written by setLocation and read on each request.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.XAuthUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SapiHttpInterceptor implements Interceptor {

    private static final String TAG = SapiHttpInterceptor.class.getSimpleName();

    private SapiClientConfig mConfig;
    /**
     * Null until setLocation is called; while it is null, no auth or geo headers are added.
     */
    private Location location;

    public SapiHttpInterceptor(SapiClientConfig config) {
        mConfig = config;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();
        final Map<String, String> headers = mConfig.sdk.getPrivacyTraps();
        StringBuilder cookieBuilder = new StringBuilder();

        // Each entry becomes key=value followed by a semicolon, e.g. {a:1, b:2} gives "a=1;b=2;",
        // in the map's iteration order.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                cookieBuilder.append(entry.getKey());
                cookieBuilder.append('=');
                cookieBuilder.append(entry.getValue());
                cookieBuilder.append(";");
            }
        }
        String cookie = cookieBuilder.toString();
        String deviceString = Build.VERSION.RELEASE + "; " + Build.MODEL;
        // The format takes two arguments: the device string (release "14" and model "X1" give "14;
        // X1") and "Mobile", or an empty string when the API key contains "tablet".
        String userAgent = String.format(mConfig.sdk.config.getUserAgent(), deviceString, isSmartPhone(mConfig.getApiKey()) ? "Mobile" : "");

        Request.Builder requestBuilder = originalRequest.newBuilder().header("User-Agent", userAgent);
        // The privacy string is appended directly after the configured cookie header, with no
        // separator added between them.
        if (!TextUtils.isEmpty(cookie)) {
            requestBuilder.addHeader("Cookie", mConfig.clientConfig.getCookieHeader() + cookie);
        } else {
            requestBuilder.addHeader("Cookie", mConfig.clientConfig.getCookieHeader());
        }

        if (shouldAttachXAuthHeader(originalRequest.url())) {
            String uuid = getUUid(originalRequest.url());
            if (!TextUtils.isEmpty(uuid)) {
                String xauth = getXauthHeader(uuid);
                if (!TextUtils.isEmpty(xauth)) {
                    requestBuilder.header("X-Auth-Header", xauth);
                    requestBuilder.header("Geo-Position", XAuthUtil.encodeLocation(location));
                    Log.d(TAG, "uuid " + uuid + " geo " + XAuthUtil.encodeLocation(location));
                }
            }
        }

        Request request = requestBuilder.build();

        // Measured with the monotonic elapsed-time clock and covering everything after this
        // interceptor in the chain.
        long start = SystemClock.elapsedRealtime();
        Response response = chain.proceed(request);
        long latency = SystemClock.elapsedRealtime() - start;

        return response.newBuilder().header("Latency", Long.toString(latency)).build();
    }

    private boolean shouldAttachXAuthHeader(HttpUrl httpUrl) {

        if (httpUrl.encodedPath().contains("/video/sapi/streams/") || httpUrl.encodedPath().contains("/hlsfilter/")) {
            if (location != null) {
                return true;
            }

            return false;
        }

        return false;
    }

    private boolean isSmartPhone(final String apikey) {
        return !apikey.contains("tablet");
    }

    private String getUUid(HttpUrl httpUrl) {
        List<String> paths = httpUrl.pathSegments();
        if (paths == null || paths.isEmpty()) {
            return null;
        }

        // For example, the path /video/sapi/streams/abc.m3u8 gives "abc"; a segment without a dot
        // is used whole.
        String lastSegment = paths.get(paths.size() - 1);
        if (lastSegment.contains(".")) {
            return lastSegment.split("\\.")[0];
        }
        return lastSegment;
    }

    private String getXauthHeader(String uuid) {
        return XAuthUtil.buildXAuthHeader(uuid);
    }
}
