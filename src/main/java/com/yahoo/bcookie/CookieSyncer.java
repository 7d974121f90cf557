/*
 * Builds a privacy cookie value from the device's consent settings and wraps it in one HttpCookie
 * per known domain, running all work as tasks on the executor this class extends. refresh rebuilds
 * the value from ConsentManager and reuses the last domain set; forceRefresh first fetches a fresh
 * domain set from the BCookieStore, then rebuilds. Both store the result in shared fields and hand
 * it to an optional CookiesCallback. buildCookieValue turns the consent map into a fixed-length
 * string, and buildCookies turns that string into cookies.
 */
package com.yahoo.bcookie;

import android.content.Context;
import android.util.Log;

import com.quatador.mobile.privacy.ConsentManager;
import com.yahoo.cookie.provider.model.CookieCallbacks.CookiesCallback;
import com.yahoo.cookie.provider.model.CookieCallbacks.DomainsCallback;
import com.yahoo.cookie.provider.model.CookieConstants;
import com.yahoo.cookie.provider.util.CookieUtils;
import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class CookieSyncer extends ThreadConfinedExecutor {
    /**
     * Starts empty and is replaced by the output of buildCookieValue on every refresh, so after
     * the first refresh it is either "0" or 12 characters.
     */
    private String cookieValue = "";
    /**
     * Empty until the first forceRefresh, so a plain refresh before then yields only the main
     * cookie.
     */
    private HashSet<String> domains = new HashSet<>();
    private Context context;
    private BCookieStore store;

    CookieSyncer(ActorSystem parent, Context context, BCookieStore store) {
        super("Privacy Cookie Actor", parent);
        this.context = context;
        this.store = store;
    }

    /**
     * Uses two submitted tasks because store.getDomains answers through a callback. The second
     * submit puts the field writes back onto this executor as a task, instead of running them on
     * whatever thread delivers onDomains.
     */
    protected final void forceRefresh(final CookiesCallback callback) {
        final CookieSyncer self = this;
        submit(new Runnable() {
            @Override
            public final void run() {
                Log.d("BCookieProvider", "Privacy Cookie force refresh is triggered");
                store.getDomains(new DomainsCallback() {
                    @Override
                    public final void onDomains(HashSet<String> domains) {
                        self.submit(new Runnable() {
                            @Override
                            public final void run() {
                                Log.d("BCookieProvider", "Privacy Cookie force refresh got triggered");
                                // Copies the set so later changes the store makes to its own set
                                // don't alter the domains this class keeps.
                                CookieSyncer.this.domains = new HashSet<>(domains);

                                Map<String, String> optionsMap = ConsentManager.getInstance(context).getDeviceInfo();
                                CookieSyncer.this.cookieValue = buildCookieValue(optionsMap);

                                // The fields are updated even with a null callback, so a null
                                // callback still refreshes state for later calls.
                                if (callback != null) {
                                    callback.onCookies(CookieSyncer.this.cookieValue, buildCookies(CookieSyncer.this.cookieValue, CookieSyncer.this.domains));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Skips the domain lookup and reuses whatever domains the last forceRefresh stored.
     */
    protected final void refresh(final CookiesCallback callback) {
        submit(new Runnable() {
            @Override
            public final void run() {
                Map<String, String> optionsMap = ConsentManager.getInstance(context).getDeviceInfo();
                CookieSyncer.this.cookieValue = buildCookieValue(optionsMap);

                if (callback != null) {
                    callback.onCookies(CookieSyncer.this.cookieValue, buildCookies(CookieSyncer.this.cookieValue, CookieSyncer.this.domains));
                }
            }
        });
    }

    protected static String buildCookieValue(Map<String, String> optionsMap) {
        // A null or empty map gives the short value "0" instead of a 12-character string.
        if (optionsMap == null || optionsMap.size() == 0) return "0";

        // Version '1' followed by one character per consent option: '1' granted, '0' denied, 'N' missing.
        char[] chars = new char[12];
        // Example: with isGDPRJurisdiction "true", nonEuConsent "optedOut" and nothing else, the
        // result is "110NNNNNNNNN".
        chars[0] = '1';
        chars[1] = toConsentChar("isGDPRJurisdiction", optionsMap);
        chars[2] = toConsentChar("nonEuConsent", optionsMap);
        chars[3] = toConsentChar("coreEuConsent", optionsMap);
        chars[4] = toConsentChar("oathAsThirdParty", optionsMap);
        chars[5] = toConsentChar("analysisOfCommunications", optionsMap);
        chars[6] = toConsentChar("preciseGeolocation", optionsMap);
        chars[7] = toConsentChar("crossDeviceMapping", optionsMap);
        chars[8] = toConsentChar("accountMatching", optionsMap);
        chars[9] = toConsentChar("searchHistory", optionsMap);
        chars[10] = toConsentChar("firstPartyAds", optionsMap);
        chars[11] = toConsentChar("contentPersonalization", optionsMap);
        return new String(chars);
    }

    /**
     * Matching ignores case. Both "optedIn"/"true" and "optedOut"/"false" are accepted, so either
     * spelling style maps to the same character.
     */
    private static char toConsentChar(final String field, Map<String, String> optionsMap) {
        final String value = optionsMap.get(field);

        if (CookieUtils.isBlank(value)) {
            return 'N';
        } else if (value.equalsIgnoreCase("optedIn")) {
            return '1';
        } else if (value.equalsIgnoreCase("optedOut")) {
            return '0';
        } else if (value.equalsIgnoreCase("true")) {
            return '1';
        } else if (value.equalsIgnoreCase("false")) {
            return '0';
        } else {
            // Any other non-blank text, such as "maybe", counts as denied ('0'), not as missing.
            return '0';
        }
    }

    /**
     * Returns null, not an empty list, for a blank value. Otherwise the list holds the main cookie
     * first and then one cookie per domain, in the unspecified iteration order of the HashSet.
     */
    protected static List<HttpCookie> buildCookies(String cookieValue, HashSet<String> domains) {
        if (CookieUtils.isBlank(cookieValue)) return null;

        List<HttpCookie> results = new ArrayList<>();
        String name = "OOC";

        HttpCookie mainCookie = CookieUtils.createCookie(name, cookieValue, CookieConstants.maxAge);
        results.add(mainCookie);

        if (domains != null) {
            for (String domain : domains) {
                // The main cookie already covers this domain, so matching it again
                // (case-insensitively) would add a duplicate.
                if (!".portal.example".equalsIgnoreCase(domain)) {
                    String path = "/";
                    long maxAge = CookieConstants.maxAge;
                    HttpCookie privacyCookie = new HttpCookie(name, cookieValue);
                    privacyCookie.setDomain(domain);
                    privacyCookie.setPath(path);
                    privacyCookie.setMaxAge(maxAge);
                    results.add(privacyCookie);
                }
            }
        }

        return results;
    }
}
