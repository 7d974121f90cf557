package com.dratemex.mobile.client.android.common.util;

import android.content.Context;

import com.dratemex.mobile.client.android.core.util.LocaleUtils;

import java.util.Locale;

/**
 * Region and language of the device, as the video services take them.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /**
     * @return the country of the device's current locale, e.g. "US".
     */
    public static String getRegion(Context context) {
        return LocaleUtils.getCountryCode(context);
    }

    /**
     * @return the language tag of the default locale, e.g. "en-US".
     */
    public static String getLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
