package com.quatador.mobile.analytics;

import com.flurry.android.FlurryAgent;
import com.flurry.android.oath.OathConsent;

import java.util.Map;

/**
 * Wrapper that supplies the Flurry consent data.
 */
public abstract class ConsentProvider {

    protected abstract boolean isUserOptedOut();

    protected abstract Map<String, String> getConsentParams();

    /**
     * Builds fresh consent and returns Flurry's result.
     */
    public final boolean updateConsent() {
        return FlurryAgent.updateFlurryConsent(buildConsent());
    }

    /**
     * The first argument is always true; isUserOptedOut is re-read on every call.
     */
    final OathConsent buildConsent() {
        return new OathConsent(true, isUserOptedOut(), getConsentParams());
    }
}
