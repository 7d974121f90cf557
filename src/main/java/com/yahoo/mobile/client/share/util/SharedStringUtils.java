package com.yahoo.mobile.client.share.util;

import android.content.Context;

/**
 * String helpers shared by the Yahoo libraries.
 */
public final class SharedStringUtils {

    private SharedStringUtils() {
    }

    /**
     * True for null and for a zero-length sequence.
     */
    public static boolean isEmpty(final CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Name of the app's default shared preferences file, the one holding the debug settings
     * (e.g. "pref_DebugLogs").
     */
    public static String getSharedPrefsName(final Context context) {
        return context.getPackageName() + "_preferences";
    }
}
