/*
 * Keeps the active account's username in the app's private preferences and mirrors that account's
 * cookies or token into a shared CookieProvider. set stores or clears the username and updates the
 * provider. get returns the stored name only while AccountManager2 still has a matching account.
 * Which provider call is used depends on the top-level domain checked by isYahooDomain.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.yahoo.cookie.provider.CookieProvider;
import com.yahoo.cookie.provider.CookieProviderFactory;

import java.net.HttpCookie;

/**
 * Used for storing/getting current logged in username of the active account.
 */
 public class UsernameStore {
    //SharedPreferences key for username
    private static final String KEY_USERNAME = "username";

    /**
     * Created on the first set call and then shared by all later calls.
     */
    private static CookieProvider authClient;

    private UsernameStore() {
    }

    /**
     * put the username/yid into SharedPreferences and update the cookies
     */
    public static void set(@NonNull Context context, String username) {
        if (authClient == null) {
           authClient = CookieProviderFactory.getInstance(context);
        }

        // A null or empty username takes the clearing branch below.
        if (username != null && !username.isEmpty()) {
            final Account2 account = AccountManager2.getInstance(context).getAccount(username);
            // An unknown username changes neither the stored name nor the cookies.
            if (account == null) return;
            // This preferences file is named after the package and is separate from the default
            // preferences that isYahooDomain reads.
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                    .edit().putString(KEY_USERNAME, username).apply();

            if (isYahooDomain(context)) {
                authClient.updateCookie(account.getGuid(), account.getCookieValue(), null);
                HttpCookie httpCookieB = null;
                HttpCookie httpCookieAO = null;
                // If several cookies share a name, the last one wins; refreshCookies runs only
                // when both B and AO are found.
                for (HttpCookie cookie : account.getCookies()) {
                    if (cookie.getName().equals("B")) {
                        httpCookieB = cookie;
                    }
                    if (cookie.getName().equals("AO")) {
                        httpCookieAO = cookie;
                    }
                }
                if (httpCookieB != null && httpCookieAO != null) {
                    authClient.refreshCookies(httpCookieB, httpCookieAO, null);
                }
            } else {
                // For any other domain the provider gets the account's token value instead of its
                // cookies.
                authClient.refreshCookie(account.getGuid(), account.getTokenValue(), null);
            }
        } else {
            // The caller must to ensure there is no active account before calling this method.
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                    .edit().remove(KEY_USERNAME).apply();
            if (isYahooDomain(context)) {
                // Passes empty strings through the same provider call that the set branch uses for
                // this domain.
                authClient.updateCookie("", "", null);
            } else {
                authClient.refreshCookie("", "", null);
            }
        }
    }

    // Retrieve the username/yid from SharedPreferences
    public static String get(
            @NonNull Context context) {
        String username =
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                        .getString(KEY_USERNAME, null);

        if (username == null) {
            return null;
        }

        final AccountManager2 phoenixAccountManager =
                ((AccountManager2) AccountManager2.getInstance(context));
        if (phoenixAccountManager.findAccountByUsername(username) == null) {
            // The process of being killed during login could cause the account to be deleted, but
            // the user name is persisted in shared preferences. In this case we return null.
            return null;
        }

        return username;
    }

    @VisibleForTesting
    private static boolean isYahooDomain(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The string resource's text serves as the preference key, and also as the fallback when
        // the stored value is missing or empty. Only an exact, case-sensitive match with the
        // compared literal returns true.
        String tld = prefs.getString(context.getString(
                com.quatador.mobile.config.R.string.oath_idp_top_level_domain), "");
        if (TextUtils.isEmpty(tld)) {
            tld = context.getString(com.quatador.mobile.config.R.string.oath_idp_top_level_domain);
        }
        return "yahoo.com".equals(tld);
    }

}
