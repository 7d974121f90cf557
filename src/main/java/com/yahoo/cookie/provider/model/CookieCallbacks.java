/*
 * Callback interfaces through which the cookie code returns asynchronous results. Each nested
 * interface has exactly one method, so callers receive values without blocking. CookieSyncer uses
 * CookiesCallback for its results and DomainsCallback for domains from the store.
 */
package com.yahoo.cookie.provider.model;

import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;

public interface CookieCallbacks {

    interface CookiesCallback {
        /**
         * cookies can be null when cookieValue is blank, because buildCookies returns null in that
         * case.
         */
        void onCookies(String cookieValue, List<HttpCookie> cookies);
    }

    interface OptionsCallback {
        void onOptions(int code, String aoCookieString, String optValue, boolean optOut, boolean consentFlag);
    }

    interface ConsentCallback {
        void onConsent(String aoCookieString, String optValue, boolean optOut, boolean consentFlag);
    }

    interface CodeCallback {
        void onCode(int code, String bcookieValue);
    }

    interface DomainCookieCallback {
        void onCookie(String bcookieValue, int sourceType, String deviceId, String source);
    }

    interface DomainsCallback {
        /**
         * CookieSyncer copies the received set, so the implementation may keep changing the set it
         * passes in.
         */
        void onDomains(HashSet<String> domains);
    }

    interface BooleanCallback {
        void onBoolean(String adId, Boolean limitAdTracking);
    }

    interface StringCallback {
        void onString(String param);
    }

    interface TripleCallback {
        void onResult(String bcookieValue, String deviceId, String bcookieId, String macAddress, int sourceType);
    }
}
