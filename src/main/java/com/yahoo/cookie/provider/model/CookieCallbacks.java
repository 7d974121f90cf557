package com.yahoo.cookie.provider.model;

import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;

/**
 * Single-method callback types used to hand back results.
 */
public interface CookieCallbacks {

    /**
     * When sent by CookieSyncer, cookieValue is either "0" or 12 consent characters.
     */
    interface CookiesCallback {
        void onCookies(String cookieValue, List<HttpCookie> cookies);
    }

    interface OptionsCallback {
        void onOptions(int user, String onePanel, String multiPanel, boolean result, boolean result2);
    }

    interface ConsentCallback {
        void onConsent(String geo, String sharedId, boolean value, boolean subIds);
    }

    interface CodeCallback {
        void onCode(int code, String subId);
    }

    interface DomainCookieCallback {
        void onCookie(String domain, int maxAge, String sessionCookieName, String sessionId);
    }

    /**
     * CookieSyncer copies the received set before storing it.
     */
    interface DomainsCallback {
        void onDomains(HashSet<String> domains);
    }

    interface BooleanCallback {
        void onBoolean(String param, Boolean success);
    }

    interface StringCallback {
        void onString(String param);
    }

    interface TripleCallback {
        void onResult(String value, String subId, String syncId, String syncSubId, int code);
    }
}
