package com.dratemex.mobile.client.android.omsdk;

import android.content.Context;
import android.os.Looper;

public final class OmSdk {

    public static OmSdk instance;
    com.c.a.a.a.b.g_2 partner;
    String scriptContent;
    private boolean activated = false;

    /**
     * Returns false until an OmSdk has been created and assigned to instance.
     */
    public static boolean isActivated() {
        if (instance == null) {
            return false;
        }
        return instance.activated;
    }

    public OmSdk(final Context context) {
        // Must be constructed on the main thread; any other thread throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("attempt to create OMSDK when not on main thread");
        }
        String name = "Examplepartner1";
        String version = "7.28.2";

        com.c.a.a.a.e.d_2.a(name, "Name is null or empty");
        com.c.a.a.a.e.d_2.a(version, "Version is null or empty");
        partner = new com.c.a.a.a.b.g_2(name, version);

        scriptContent = OmScriptLoader.loadOmidScript(context);

        com.c.a.a.a.a_2.a();

        // Activation uses the application context. On failure the constructor throws, so no
        // half-activated object is returned.
        activated = com.c.a.a.a.a_2.a(context.getApplicationContext());
        if (!activated) {
            throw new RuntimeException("OMSDK activation failed");
        }
    }


    @Override
    public String toString() {
        return "OMSDK{" +
                "partner=" + partner +
                ", isActivated=" + activated +
                '}';
    }
}
