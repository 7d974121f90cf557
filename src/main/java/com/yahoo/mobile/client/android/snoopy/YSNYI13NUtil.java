package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.analytics.tracking.Yi13n;

/**
 * Holds the YI13N tracker that the YI13N store set up; null while there is none.
 */
public final class YSNYI13NUtil {

    private static volatile Yi13n instance;

    private YSNYI13NUtil() {
    }

    public static Yi13n getYI13NInstance() {
        return instance;
    }

    public static void setYI13NInstance(Yi13n yi13n) {
        instance = yi13n;
    }
}
