// Stand-in for the Flurry SDK's OathConsent (not to be taken from a registry): Consent plus whether the user opted out.
package com.flurry.android.oath;

import com.flurry.android.Consent;

import java.util.Map;

public class OathConsent extends Consent {

    private final boolean optedOut;

    public OathConsent(boolean isGdprScope, boolean optedOut, Map<String, String> consentStrings) {
        super(isGdprScope, consentStrings);
        this.optedOut = optedOut;
    }

    public boolean isOptedOut() {
        return optedOut;
    }
}
