// Stand-in for the IAB Open Measurement SDK's Omid entry point (the OM SDK is not on Maven Central): activation on the application context and the SDK version.
package com.iab.omid.library.examplepartner1;

import android.content.Context;

public final class Omid {
    private static boolean active;
    private static Context applicationContext;

    private Omid() {
    }

    public static String getVersion() {
        return "1.3.0-stand-in";
    }

    public static boolean activate(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        Omid.applicationContext = applicationContext.getApplicationContext();
        active = true;
        return active;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isActive() {
        return active;
    }
}
