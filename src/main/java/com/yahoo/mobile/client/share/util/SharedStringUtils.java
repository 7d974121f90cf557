package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.net.Uri;

import java.util.Collection;
import java.util.Map;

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
     * True for null and for an array, collection or map with no elements, and for a null or empty
     * Uri.
     */
    public static boolean isEmpty(final Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(final Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(final Uri uri) {
        return uri == null || isEmpty(uri.toString());
    }

    /**
     * Name of the app's default shared preferences file, the one holding the debug settings
     * (e.g. "pref_DebugLogs").
     */
    public static String getSharedPrefsName(final Context context) {
        return context.getPackageName() + "_preferences";
    }
}
