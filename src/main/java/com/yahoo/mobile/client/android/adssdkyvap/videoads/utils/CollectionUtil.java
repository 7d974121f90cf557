/*
 * Null-safe emptiness check for any collection: null and empty both count as empty.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import java.util.Collection;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
