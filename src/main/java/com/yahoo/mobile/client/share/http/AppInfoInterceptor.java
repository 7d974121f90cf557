package com.yahoo.mobile.client.share.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the calling app in every request: its name, version name and version code go into the
 * User-Agent header ("SampleApp/2.6.4 (950)"), ahead of the agent that the request already has.
 */
public final class AppInfoInterceptor implements Interceptor {

    private final String appInfo;

    public AppInfoInterceptor(final String appName, final String versionName, final int versionCode) {
        appInfo = appName + '/' + versionName + " (" + versionCode + ')';
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final Request request = chain.request();
        final String agent = request.header("User-Agent");
        return chain.proceed(request.newBuilder()
                .header("User-Agent", agent == null ? appInfo : appInfo + ' ' + agent)
                .build());
    }
}
