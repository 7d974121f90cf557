/*
 * Holds the OM partner and loaded script, activates the OM SDK on the main thread, and reports
 * whether activation succeeded.
 */
package com.dratemex.mobile.client.android.omsdk;

import android.content.Context;
import android.os.Looper;

import com.iab.omid.library.examplepartner1.Omid;
import com.iab.omid.library.examplepartner1.adsession.Partner;

public final class OmSdk {

    /**
     * Read as OmSdk.instance.scriptContent by OmEventPublisher2, and null-checked by isActivated.
     */
    public static OmSdk instance;
    Partner partner;
    String scriptContent;
    private boolean activated = false;

    public static boolean isActivated() {
        if (instance == null) {
            return false;
        }
        return instance.activated;
    }

    public OmSdk(final Context context) {
        // Construction off the main thread throws before any work is done.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("attempt to create OMSDK when not on main thread");
        }
        String name = "Examplepartner1";
        String version = "7.28.2";

        // createPartner checks that name and version are not null or empty.
        partner = Partner.createPartner(name, version);

        scriptContent = OmScriptLoader.loadOmidScript(context);

        Omid.getVersion();

        // Activation uses the application context. A false result throws, so a constructed
        // instance always has activated set to true.
        activated = Omid.activate(context.getApplicationContext());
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
