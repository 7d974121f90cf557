// Stand-in for the Flurry SDK's Consent (not to be taken from a registry): whether GDPR applies and the consent strings.
package com.flurry.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Consent {

    protected final boolean isGdprScope;
    protected final Map<String, String> consentStrings;

    protected Consent(boolean isGdprScope, Map<String, String> consentStrings) {
        this.isGdprScope = isGdprScope;
        this.consentStrings = consentStrings == null ? Collections.<String, String>emptyMap()
                : new HashMap<>(consentStrings);
    }

    public boolean isGdprScope() {
        return isGdprScope;
    }

    public Map<String, String> getConsentStrings() {
        return consentStrings;
    }
}
