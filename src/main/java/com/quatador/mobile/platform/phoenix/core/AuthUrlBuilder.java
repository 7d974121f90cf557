/*
 * Builds the query parameters sent with auth requests. An instance appends the common set to the
 * Uri.Builder it wraps: package id, app version, source and version, region and language from the
 * default locale, a base64 device id and whether notifications are enabled. A debug .bucket
 * preference is added when set, and buildEmbeddedUrl also flags the page as embedded and passes
 * the current theme. The static helpers put a smaller common set into a caller's map and encode
 * it, with LocaleInfo turning the device locale into the language tag and region code.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationManagerCompat;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class to build various Auth urls using the specified endpoint.
 */

final class AuthUrlBuilder {
    /**
     * Sent as src and srcv on every URL and query built here.
     */
    private static final String SRC = "androidphnx";
    private static final String SRCV = "7.2.1";

    /**
     * Mutable and shared with the caller: buildUrl and buildEmbeddedUrl append to this same
     * builder and return it.
     */
    private Uri.Builder builder;
    AuthUrlBuilder(Uri.Builder builder) {
        this.builder = builder;
    }

    final Uri.Builder buildUrl(Context context) {
        builder = appendCommonParams(context);
        return builder;
    }

    final Uri.Builder buildEmbeddedUrl(Context context) {
        builder = appendCommonParams(context);
        builder.appendQueryParameter(".asdk_embedded", "1");
        TypedValue attr = new TypedValue();
        // Reads the phoenixTheme attribute from the context's theme, resolving references.
        // String.valueOf turns an unset string value into the text null, which is then sent as
        // theme.
        context.getTheme().resolveAttribute(com.quatador.mobile.platform.phoenix.common.R.attr.phoenixTheme, attr, true);
        String theme = String.valueOf(attr.string);
        builder.appendQueryParameter("theme", theme);
        return builder;
    }

    @VisibleForTesting
    private Uri.Builder appendCommonParams(Context context) {
            // Both locale parameters come from separate LocaleInfo calls on the same default
            // locale; intl is the region code in lower case, for example us.
            builder.appendQueryParameter("appid", context.getPackageName())
                .appendQueryParameter("appsrcv", getAppVersion(context))
                .appendQueryParameter("src", SRC)
                .appendQueryParameter("srcv", SRCV)
                .appendQueryParameter("intl", LocaleInfo.forLocale(Locale.getDefault()).country.toLowerCase())
                .appendQueryParameter("language", LocaleInfo.forLocale(Locale.getDefault()).language)
                .appendQueryParameter("sdk-device-id", PhoenixUtils.base64Encode(new DeviceIdGenerator().buildDeviceId(context.getApplicationContext())))
                .appendQueryParameter("push", String.valueOf(NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0));
            //set .bucket override as query param if present
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The debug override is read from default shared preferences under a key taken from
            // resources; an empty or absent value adds no .bucket parameter.
            String bucket = sp.getString(context.getString(com.quatador.mobile.platform.phoenix.common.R.string.KEY_DEBUG_BUCKET_OVERRIDE), "");
            if (!TextUtils.isEmpty(bucket)) {
                builder.appendQueryParameter(".bucket", bucket);
            }
        return builder;
    }


    @NonNull
    static String buildQuery(Context context, @NonNull Map<String, String> params) {
        // Adds the common parameters into the caller's map in place, overwriting any entries with
        // the same keys, before encoding.
        putCommonParams(context, params);
        return encodeQuery(params);
    }

    @NonNull
    private static String encodeQuery(@NonNull Map<String, String> params) {
        // Uri.Builder percent-encodes each key and value, and parameters appear in the map's
        // iteration order.
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().getEncodedQuery();
    }

    /**
     * A smaller set than appendCommonParams, with no device id, push flag or bucket override.
     */
    static void putCommonParams(Context context, @NonNull Map<String, String> params) {
            params.put("appid", context.getPackageName());
            params.put("appsrcv", getAppVersion(context));
            params.put("src", SRC);
            params.put("srcv", SRCV);
            final String lang = LocaleInfo.forLocale(Locale.getDefault()).language;
            params.put("intl", LocaleInfo.forLocale(Locale.getDefault()).country.toLowerCase());
            params.put("language", lang);
    }

    /**
     * Falls back to an empty string when the package lookup throws for any reason.
     */
    static String getAppVersion(@NonNull Context context) {
        String appVer = "";
        try {
            appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Do nothing
        }
        return appVer;
    }

    /**
     * Formats the configured top level domain into the given login URL format.
     *
     * @param context   The context.
     * @param pathFormat url format with a %s placeholder for the top level domain.
     */
    static String formatTopLevelDomain(Context context, String pathFormat) {

        // A top level domain stored in default preferences wins; otherwise the resource value is
        // used, and if both are empty the method returns an empty string. With a domain of abc and
        // a format of login.%s/path, the result is login.abc/path. Locale.US keeps formatting
        // independent of the device locale.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String tld = sp.getString(context.getString(com.quatador.mobile.platform.phoenix.common.R.string.oath_idp_top_level_domain), "");

        if (SharedStringUtils.isEmpty(tld)) {
            tld = context.getString(com.quatador.mobile.platform.phoenix.common.R.string.oath_idp_top_level_domain);
        }

        if (!SharedStringUtils.isEmpty((tld))) {
            return String.format(Locale.US, pathFormat, tld);
        }

        // no top level domain configured
        return "";
    }

    /**
     * Holds the language tag and region code sent with auth requests. Both maps are filled in the
     * static initializer and only read afterwards.
     */
    static final class LocaleInfo {
        String language;
        String country;

        private static Map<String, String> languageTagMap;
        private static Map<String, String> regionOverrideMap;

        static {
            languageTagMap = new HashMap<>();
            // Chinese locales are sent with an explicit script subtag, so zh-CN becomes
            // zh-Hans-CN.
            languageTagMap.put("zh-CN", "zh-Hans-CN");
            languageTagMap.put("zh-TW", "zh-Hant-TW");
            languageTagMap.put("zh-HK", "zh-Hant-HK");

            regionOverrideMap = new HashMap<>();
            // These values replace the locale's country, but only for these exact language-country
            // pairs.
            regionOverrideMap.put("ar-JO", "xa"); // Arabic
            regionOverrideMap.put("en-GB", "uk"); // English
            regionOverrideMap.put("en-JO", "xe");
            regionOverrideMap.put("es-US", "e1"); // Spanish
            regionOverrideMap.put("fr-CA", "cf"); // French
            regionOverrideMap.put("ko-KR", "us"); // korean
            regionOverrideMap.put("pt-PT", "xp"); // portuguese
            regionOverrideMap.put("zh-CN", "us"); // simplified
        }

        /**
         * Convert locale to a language-COUNTRY pair, making sure iso639 code and localeId are used.
         *
         * @param locale The Locale object from the system.
         * @return The language-country pair.
         */
        static LocaleInfo forLocale(Locale locale) {
            // Defaults kept only when locale is null.
            String country = "us";
            String language = "en-US";

            if (locale != null) {
                String localeCountry = locale.getCountry();
                if (localeCountry != null) {
                    country = localeCountry;
                }

                String localeLanguage = locale.getLanguage();
                if (localeLanguage != null) {
                    // Restore the historic i18n codes for what Android considers deprecated
                    switch (localeLanguage) {
                        case "iw":
                            localeLanguage = "he";
                            break;
                        case "in":
                            localeLanguage = "id";
                            break;
                        case "ji":
                            localeLanguage = "yi";
                            break;
                        default:
                            break;
                    }
                }

                if (localeLanguage != null && localeCountry != null) {
                    // A locale iw_IL yields combinedId he-IL, which becomes the language unchanged
                    // and leaves the country as IL. zh_CN yields language zh-Hans-CN and country
                    // us. A locale with no country, such as plain en, gives the tag en- and an
                    // empty country.
                    String combinedId = localeLanguage.toLowerCase() + "-" + localeCountry.toUpperCase();

                    language = languageTagMap.containsKey(combinedId) ?
                            languageTagMap.get(combinedId) : combinedId;

                    country = regionOverrideMap.containsKey(combinedId) ?
                            regionOverrideMap.get(combinedId) : country;
                }

                // Any Arabic locale uses region xa whatever its country, applied after the
                // override map.
                if ("ar".equalsIgnoreCase(localeLanguage)) {
                    country = "xa";
                }
            }

            return new LocaleInfo(country, language);
        }

        private LocaleInfo(String country, String language) {
            this.country = country;
            this.language = language;
        }
    }
}
