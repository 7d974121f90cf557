package com.yahoo.bcookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.cookie.provider.CookieSnapshot;
import com.yahoo.cookie.provider.model.CookieCallbacks;
import com.yahoo.cookie.provider.model.CookieConstants;
import com.yahoo.cookie.provider.util.CookieUtils;
import com.yahoo.executor.ActorSystem;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashSet;

/**
 * Keeps the B cookie (with the source and device id it was made from) and the AO cookie across
 * starts, in the "bcookie_store" preferences. Callbacks run on the calling thread.
 */
final class BCookieStore {

    private static final String PREFS = "bcookie_store";
    private static final String B_VALUE = "bcookie";
    private static final String B_SOURCE = "bcookie_source";
    private static final String B_DEVICE_ID = "bcookie_device_id";
    private static final String B_SOURCE_TYPE = "bcookie_source_type";
    private static final String AO_VALUE = "aocookie";

    private final SharedPreferences prefs;

    BCookieStore(ActorSystem executor, Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Hands over the stored value, source type, device id and source ("" when none). */
    synchronized void fetchBCookie(CookieCallbacks.DomainCookieCallback callback) {
        callback.onCookie(prefs.getString(B_VALUE, ""), prefs.getInt(B_SOURCE_TYPE, 0),
                prefs.getString(B_DEVICE_ID, ""), prefs.getString(B_SOURCE, ""));
    }

    synchronized void setBCookie(String value, String source, String deviceId, int sourceType) {
        prefs.edit().putString(B_VALUE, value).putString(B_SOURCE, source == null ? "" : source)
                .putString(B_DEVICE_ID, deviceId == null ? "" : deviceId).putInt(B_SOURCE_TYPE, sourceType).apply();
    }

    /** The domains the privacy cookies are set for: the main domain. */
    void getDomains(CookieCallbacks.DomainsCallback callback) {
        HashSet<String> domains = new HashSet<String>();
        domains.add(".portal.example");
        callback.onDomains(domains);
    }

    synchronized void fetchAoCookie(CookieCallbacks.StringCallback callback) {
        callback.onString(prefs.getString(AO_VALUE, ""));
    }

    synchronized void setAoCookie(String value) {
        prefs.edit().putString(AO_VALUE, value).apply();
    }

    /**
     * A snapshot of what is stored: the B cookie in the yCookie slot and the AO cookie in the
     * bCookie slot, as CookieSnapshot orders them, both also in its cookie store.
     */
    synchronized CookieSnapshot getLatestSnapshot() {
        String b = prefs.getString(B_VALUE, "");
        String ao = prefs.getString(AO_VALUE, "");
        if (CookieUtils.isBlank(b) && CookieUtils.isBlank(ao)) {
            return new CookieSnapshot();
        }
        HttpCookie bCookie = CookieUtils.isBlank(b) ? null : CookieUtils.createCookie("B", b, CookieConstants.expiry);
        HttpCookie aoCookie = CookieUtils.isBlank(ao) ? null : CookieUtils.createCookie("AO", ao, CookieConstants.expiry);
        CookieStore store = new CookieManager().getCookieStore();
        if (bCookie != null) {
            store.add(null, bCookie);
        }
        if (aoCookie != null) {
            store.add(null, aoCookie);
        }
        String source = prefs.getString(B_SOURCE, "");
        return new CookieSnapshot(bCookie, aoCookie, null, b, null, null, source, null, null,
                prefs.getString(B_DEVICE_ID, ""), prefs.getInt(B_SOURCE_TYPE, 0), null, null,
                "", "", "", "", "", store);
    }
}
