/*
 * Groups two static helpers. CookieUtils reads cookie lists delivered as JSON arrays of name/value
 * objects and checks a cookie string against an expected name and the login host. LockSettings
 * keeps keys and accessors for two SharedPreferences files, one named after the app's package and
 * one shared library file. migrateLockSettings copies older lock flags and timing values from the
 * package file into the library file, so initKeys must run first, since the three package key
 * fields stay null until it does.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility holders for persisted preferences and cookie parsing.
 */
final class Preferences {

    static final class CookieUtils {
        /**
         * parse a JSON array which contains 1 or more name-value pair
         * @param cookieSet
         * @return list of HttpCookie
         */
        static List<HttpCookie> parseCookieList(String cookieSet) {
            // A malformed entry ends the loop through the catch, so the cookies parsed before it
            // are returned; input that is not a JSON array gives an empty list.
            List<HttpCookie> cookies = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(cookieSet);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonCookie = jsonArray.getJSONObject(i);
                    String cookieName = jsonCookie.getString("name");
                    String cookieValue = jsonCookie.getString("value");
                    // The cookie is built from name and value; a Domain or Path that the value
                    // carries (as the service's cookies do) becomes the cookie's own.
                    cookies.add(HttpCookie.parse(cookieName + "=" + cookieValue).get(0));
                }
            } catch (Exception e) {
                // ignore $e
            }
            return cookies;
        }

        /**
         * Parses the received cookie set and returns
         * the named cookie.
         * @param cookieSet:
         * list of cookies received by the app e.g.
         * [{"name":"A","value":"x=1"},
         *  {"name":"B","value":"y=2"}]
         * @param cookieName: Cookie to be extracted E.g. "B"
         * @return Formatted cookie as name=value, E.g. B=y=2, or empty if not found
         */
        static String findCookieValue(String cookieSet, String cookieName) {
            // The first entry whose name matches exactly wins, and the result joins name and raw
            // value with '=', keeping any attributes the value carries; a null cookieName throws
            // inside the try and yields an empty string.
            try {
                final JSONArray jsonArr = new JSONArray(cookieSet);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonCookie = jsonArr.getJSONObject(i);

                    final String jsonCookieName = jsonCookie.getString("name");
                    final String jsonCookieValue = jsonCookie.getString("value");

                    if (cookieName.equals(jsonCookieName)) {
                        return jsonCookieName + '=' + jsonCookieValue;
                    }
                }
            } catch (Exception e) {
                // ignore $e
            }
            return "";
        }

        /**
         * Helper function to check the returned cookie's name and domain.
         * @param expectedName expected cookie name.
         * @param cookieString the cookie header string returned by server.
         * @return true if and only if its name and domain is expected.
         */
        static boolean isCookieValid(Context context,
                                     final String expectedName, final String cookieString) {
            if (TextUtils.isEmpty(expectedName)) {
                return false;
            }
            if (TextUtils.isEmpty(cookieString)) {
                return false;
            }
            List<HttpCookie> httpCookies;
            try {
                // HttpCookie.parse throws on malformed input, and any exception counts as invalid.
                httpCookies = HttpCookie.parse(cookieString);
            } catch (Exception e) {
                return false;
            }
            // Input that parses to no cookie or to several cookies is rejected; only a single
            // cookie is checked.
            if (httpCookies == null || httpCookies.size() != 1) {
                return false;
            }

            HttpCookie httpCookie = httpCookies.get(0);
            String name = httpCookie.getName();
            if (!expectedName.equals(name)) {
                return false;
            }

            String cookieDomain = httpCookie.getDomain();
            String authorityHost = AuthConfig.getLoginHost(context);

            if (TextUtils.isEmpty(cookieDomain)) {
                // An empty domain is accepted.
                return true;
            }

            // A leading dot is dropped, so ".a.test" and "a.test" compare alike; a domain of just
            // "." leaves nothing and is rejected.
            String domain = cookieDomain.startsWith(".")
                    ? cookieDomain.substring(1) : cookieDomain;
            if (TextUtils.isEmpty(domain)) {
                return false;
            }
            if (authorityHost.equals(domain)) {
                return true;
            }
            // A parent domain of the login host is accepted on a label boundary.
            return domain.indexOf('.') > 0 && authorityHost.endsWith("." + domain);
        }
    }

    static final class LockSettings {
        /**
         * Null until initKeys runs; each key is the package name between a fixed prefix and a
         * suffix.
         */
        static String accountLockKey;
        static String accountDisableKey;
        static String appRegisteredKey;

        static void initKeys(final Context context) {
            final String packageName = context.getPackageName();
            accountLockKey = "v2_" + packageName + "_acpr";
            accountDisableKey = "v2_" + packageName + "_acde";
            appRegisteredKey = "v2_" + packageName + "_appr";
        }

        /**
         * Used by migrateLockSettings when the stored lt value is 200.
         */
        static final long defaultLockInterval = SessionTimeout.FIFTEEN_SECONDS.value();

        static void migrateLockSettings(final Context context) {
            // On API 21 and later, a secure device whose credential cannot be confirmed gets both
            // lock flags cleared and a one-minute interval, and the rest of the migration is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DeviceLockHelper.getInstance();
                if (DeviceLockHelper.isDeviceSecure(context)) {
                    DeviceLockHelper.getInstance();
                    if (!DeviceLockHelper.canConfirmCredential(context)) {
                        // Reset the lock settings when the credential cannot be confirmed.
                        putPhoenixBoolean(context,
                                "account_lock", false);
                        putPhoenixBoolean(context,
                                "app_lock", false);
                        putPhoenixLong(context,
                                "app_lock_interval",
                                SessionTimeout.ONE_MINUTE.value());
                        return;
                    }
                }
            }

            // account_lock becomes true if either old flag is true, and a missing disable key
            // counts as true.
            if (getPackagePrefs(context).contains(accountLockKey)) {
                boolean acpr =
                        getPackageBoolean(
                                context,
                                accountLockKey,
                                true);
                boolean acde =
                        getPackageBoolean(
                                context,
                                accountDisableKey,
                                true);
                putPhoenixBoolean(context,
                        "account_lock", acpr || acde);
            }

            // app_lock is written only when the old registration key exists.
            if (getPackagePrefs(context).contains(appRegisteredKey)) {
                putPhoenixBoolean(context,
                        "app_lock",
                        getPackageBoolean(context, appRegisteredKey, false));
            }
            // The interval is written on every run: a missing lt gives one minute, 200 maps to
            // defaultLockInterval, and any other value is copied as is.
            long lt = getPackageLong(context, "lt", SessionTimeout.ONE_MINUTE.value());
            if (lt == 200) {
                putPhoenixLong(context,
                        "app_lock_interval", defaultLockInterval);
            } else {
                putPhoenixLong(context,
                        "app_lock_interval", lt);
            }
            // The background timestamp is copied only when present, so an existing value is never
            // overwritten with the default.
            if (getPackagePrefs(context).contains("allts")) {
                putPhoenixLong(context, "app_background_time",
                        getPackageLong(context, "allts", SessionTimeout.ONE_MINUTE.value()));
            }
        }

        /**
         * The file is named after the package, so each app using this code keeps its own package
         * settings.
         */
        static SharedPreferences getPackagePrefs(final Context context) {
            String prefsKey = context.getPackageName();
            SharedPreferences p = context.getSharedPreferences(prefsKey,
                    Context.MODE_PRIVATE);
            return p;
        }

        static SharedPreferences getPhoenixPrefs(final Context context) {
            return context.getSharedPreferences("phoenix_preferences",
                    Context.MODE_PRIVATE);
        }

        /*
         * Accessors for the host package preferences, followed by accessors for the
         * Phoenix preferences.
         */
        static String getPackageString(final Context context, final String key) {
            // A missing key returns an empty string rather than null.
            return getPackagePrefs(context).getString(key, "");
        }

        private static boolean getPackageBoolean(
                final Context context, final String key, final boolean defValue) {
            return getPackagePrefs(context).getBoolean(key, defValue);
        }

        private static long getPackageLong(
                final Context context, final String key, final long defValue) {
            return getPackagePrefs(context).getLong(key, defValue);
        }

        static void putPackageString(
                final Context context, final String key, final String value) {
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a read right after sees the new value.
            SharedPreferences.Editor editor = getPackagePrefs(context).edit();
            editor.putString(key, value);
            editor.apply();
        }

        static void putPackageBoolean(
                final Context context, final String key, final boolean value) {
            getPackagePrefs(context).edit().putBoolean(key, value).apply();
        }

        static void putPackageLong(final Context context, final String key, final long value) {
            getPackagePrefs(context).edit().putLong(key, value).apply();
        }

        static String getPhoenixString(final Context context, final String key) {
            // Same file as getPhoenixPrefs; a missing key returns an empty string.
            return context.getSharedPreferences("phoenix_preferences",
                    Context.MODE_PRIVATE).getString(key, "");
        }

        static boolean getPhoenixBoolean(final Context context, final String key,
                                         final boolean defValue) {
            return context.getSharedPreferences(
                    "phoenix_preferences",
                    Context.MODE_PRIVATE).getBoolean(key, defValue);
        }

        static long getPhoenixLong(final Context context, final String key,
                                   final long defValue) {
            return context.getSharedPreferences(
                    "phoenix_preferences",
                    Context.MODE_PRIVATE).getLong(key, defValue);
        }

        static void putPhoenixString(
                final Context context, final String key, final String value) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    "phoenix_preferences",
                    Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        }

        static void putPhoenixBoolean(final Context context, final String key,
                                      final boolean value) {
            context.getSharedPreferences(
                    "phoenix_preferences",
                    Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
        }

        static void putPhoenixLong(final Context context, final String key,
                                   final long value) {
            context.getSharedPreferences(
                    "phoenix_preferences",
                    Context.MODE_PRIVATE).edit().putLong(key, value).apply();
        }
    }
}
