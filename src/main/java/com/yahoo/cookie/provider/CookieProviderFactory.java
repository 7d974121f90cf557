package com.yahoo.cookie.provider;

import android.content.Context;
import android.net.Uri;

import com.yahoo.bcookie.BCookieProvider;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

/**
 * Holds one process-wide BCookieProvider that both getters share, so whichever getter runs first
 * decides the construction arguments.
 */
public class CookieProviderFactory {
    /**
     * Volatile so the unlocked null check in the getters sees a fully constructed instance;
     * without it, double-checked locking could hand out a half-built object.
     */
    private static volatile BCookieProvider instance;

    /**
     * Gets the CookieProvider singleton instance.
     *
     * The context will only be used the first time an instance is created, and is ignored thereafter.
     * For all subsequent calls, the same instance will be returned.
     *
     * @param context The context from which to get the provider.
     * @return An instance of CookieProvider.
     */
    public static CookieProvider getInstance(Context context) {
        // Double-checked locking: the lock is taken only until the instance exists.
        if (instance == null) {
            synchronized (CookieProviderFactory.class) {
                if (instance == null) {
                    instance = new BCookieProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * Gets the CookieProvider singleton instance.
     *
     * The context and properties are used the first time an instance is created.
     * Afterwards, if the existing instance is not opted out of targeting and the given
     * properties enable the opt-out, the properties are applied to the existing instance
     * and a refresh is triggered.
     *
     * @param context An application context.
     * @param properties properties set by configuration.
     * @return An instance of CookieProvider.
     */
    public static CookieProvider getInstanceWithProperties(Context context, Properties properties) {
        if (instance == null) {
            synchronized (CookieProviderFactory.class) {
                if (instance == null) {
                    instance = new BCookieProvider(context, properties);
                }
            }
        } else {
            // Properties must be non-null once an instance exists. "1" or "true" in any case
            // enables opt-out, and a missing key reads as "0".
            String val = properties.getProperty("ConfigOptionTargetingOptOut", "0");
            boolean enableOptOut = val.equalsIgnoreCase("1") || val.equalsIgnoreCase("true");

            // Apply a newly enabled opt-out to the existing instance.
            synchronized (CookieProviderFactory.class) {
                // Opt-out is only ever switched on here, never off. The check and the update run
                // under one lock, so they cannot interleave with another caller.
                if (!instance.isTargetingOptOut() && enableOptOut) {
                    instance.setConfig(properties);
                    instance.addCompletionListener(null); // refresh without a listener
                }
            }
        }
        return instance;
    }

    /**
     * Create a formatted cookie header based on the given {@link CookieStore}.
     * @param cookieStore - A {@link CookieStore} instance.
     * @param uri         - A {@link Uri}.
     *
     * @return the cookie header built from all unexpired cookies of the store.
     *         If the store is null, a blank string will be returned.
     */
    public static String buildCookieHeader(CookieStore cookieStore, Uri uri) {
        if (cookieStore == null) {
            return "";
        }
        // The set drops duplicate name=value pairs. HashSet has no order, so the order of cookies
        // in the header is unspecified.
        HashSet<String> set = new HashSet<>();
        List<HttpCookie> cookies = cookieStore.getCookies();
        for (HttpCookie cookie : cookies) {
            if (!cookie.hasExpired()) {
                set.add(cookie.getName() + '=' + cookie.getValue());
            }
        }
        // Example: cookies a=1 and b=2 give "a=1;b=2", with no space after the separator. An empty
        // or fully expired store gives "".
        return joinCookies(set, ';');
    }

    private static String joinCookies(java.util.Collection<?> coll, char delim) {
        StringBuilder sb = new StringBuilder("");
        int i = 0;
        int imax = coll.size();
        for (Object x : coll) {
            sb.append(x.toString());
            // The delimiter goes only between items, so three items get two delimiters.
            if (++i < imax) {
                sb.append(delim);
            }

        }
        return sb.toString();
    }
}
