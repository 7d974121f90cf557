package com.dratemex.mobile.client.android.core;

import android.content.Context;
import android.text.TextUtils;

import com.quatador.mobile.analytics.SnoopyTracker;
import com.dratemex.mobile.client.android.core.util.LocaleUtils;
import com.yahoo.cookie.provider.CookieProviderFactory;
import com.yahoo.cookie.provider.CookieSnapshot;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.ExecutorProvider;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the identity cookies and builds the cookie header for outgoing requests.
 */
public class CookieProvider {
    public final Context context;
    public final int apiVersion;
    public String appType;
    public String appId;
    public String countryCode;
    public String deviceId;
    public int errorCode;
    /** The app's default ad space id; a video's own space id takes precedence. */
    public String spaceId;
    private boolean enabled = true;
    /**
     * Copy-on-write lets the background fetch append cookies while the header is being built,
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<HttpCookie> cookies = new CopyOnWriteArrayList<>();

    public boolean consentGiven;
    private String yid;
    private String cookieHeader;

    public CookieProvider(Context context, int apiVersion) {
        this.context = context;
        this.apiVersion = apiVersion;
        this.appType = "smartphone-app";
        this.countryCode = LocaleUtils.getCountryCode(context);
        this.yid = "";
        this.cookieHeader = "";
        // Starts an asynchronous fetch. yid and cookieHeader stay "" until the posted runnable
        // completes.
        fetchCookies();
    }

    private void fetchCookies() {
        Properties props = new Properties();
        props.put("ConfigOptionTargetingOptOut", Boolean.FALSE);
        CookieProviderFactory.getInstanceWithProperties(this.context, props).addCompletionListener(new com.yahoo.cookie.provider.CookieProvider.CompletionListener() {
            @Override
            public final void onCompleted(final int status, final com.yahoo.cookie.provider.CookieProvider provider) {
                Log.debug("YIDCookie", "BCookieProvider completion callback");
                // This work is passed to the shared executor rather than run inline in the completion
                // callback.
                Runnable postFetch = new Runnable() {
                    @Override
                    public final void run() {
                        // only a completed fetch (status 0) provides a snapshot
                        if (status == 0) {
                            CookieSnapshot syncSnapsnot = provider.getSnapshot();
                            // Each successful fetch replaces the list with its two cookies so
                            // the header does not repeat them.
                            synchronized (CookieProvider.this) {
                                cookies.clear();
                                cookies.add(syncSnapsnot.yCookie);
                                cookies.add(syncSnapsnot.bCookie);
                            }
                            consentGiven = syncSnapsnot.consentFlag;
                            deviceId = SnoopyTracker.getPartnerId();
                            // A device country matching the US country code takes the Y cookie id;
                            // any other country takes the MAC address field.
                            if (Locale.US.getCountry().equalsIgnoreCase(LocaleUtils.getCountryCode(context))) {
                                yid = syncSnapsnot.yCookieId;
                            } else {
                                yid = syncSnapsnot.macAddress;
                            }
                            buildCookieHeader(cookies);
                        }
                    }
                };
                ExecutorProvider.getExecutor().execute(postFetch);
            }
        });
    }

    /**
     * Get Yid cookie, fetching the cookies again while it is empty
     * @return Yid
     */
    public synchronized final String getYid() {
        // An empty yid clears the cookies and starts a new asynchronous fetch. This call still
        // returns the empty value, and only a later call can see the fetched one.
        if (TextUtils.isEmpty(this.yid)) {
            this.cookies.clear();
            fetchCookies();
        }
        return this.yid;
    }

    /**
     * Update settings; empty or non-positive values are ignored
     * @param appId app id
     * @param errorCode error code, -456 disables the provider
     * @param appType app type
     */
    public final void updateSettings(String appId, int errorCode, String appType) {
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
        }
        // Only positive codes are stored; zero and negatives leave the previous code unchanged.
        if (errorCode > 0) {
            this.errorCode = errorCode;
        }
        if (!TextUtils.isEmpty(appType)) {
            this.appType = appType;
        }
        // -456 is not stored as errorCode, but it disables the provider. Nothing here sets enabled
        // back to true.
        if (errorCode == -456) {
            this.enabled = false;
        }
    }

    /**
     * Build cookie header for outgoing request
     * @param cookieList cookies to put into the header
     */
    final synchronized void buildCookieHeader(List<HttpCookie> cookieList) {
        // Each cookie is written as name=value followed by ';'. For example, A=1 and B=2 give
        // "A=1;B=2;" with a trailing semicolon, and an empty list gives "".
        final List<HttpCookie> cookies = Collections.synchronizedList(cookieList);
        StringBuilder cookieHeaderAppending = new StringBuilder();
        synchronized (cookies) {
            for (HttpCookie cookie: cookies) {
                cookieHeaderAppending.append(cookie.getName());
                cookieHeaderAppending.append('=');
                cookieHeaderAppending.append(cookie.getValue());
                cookieHeaderAppending.append(";");
            }
        }
        this.cookieHeader = cookieHeaderAppending.toString();
    }

    /**
     * Get cookie header
     */
    public synchronized final String getCookieHeader() {
        return this.cookieHeader;
    }
}
