/*
 * Creates one shared holder lazily on the first request. The synchronized getter stops two
 * concurrent first calls from each building one.
 */
package com.dratemex.mobile.client.android.omsdk;

public final class OmInstanceHolder {

    private static OmInstanceHolder instance;

    public static synchronized OmInstanceHolder getInstance() {
        if (instance == null) {
            instance = new OmInstanceHolder();
        }

        return instance;
    }
}
