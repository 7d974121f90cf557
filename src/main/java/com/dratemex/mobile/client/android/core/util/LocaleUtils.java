package com.dratemex.mobile.client.android.core.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Reads the device's locale.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * @return the country code of the device's current locale, e.g. "US".
     */
    public static String getCountryCode(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getCountry();
    }
}
