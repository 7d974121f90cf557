/*
 * Backs ConsentProvider with ConsentManager: the constructor registers this object as a
 * ConsentManager listener, opt-out state and consent parameters are read from the manager afresh
 * on each call, and each onResult callback calls updateConsent.
 */
package com.quatador.mobile.analytics;

import android.content.Context;

import com.quatador.mobile.privacy.ConsentManager;
import com.quatador.mobile.privacy.PrivacyListener;

import java.util.Map;

final class SnoopyBackgroundTracker extends ConsentProvider implements PrivacyListener {
    private Context context;

    public SnoopyBackgroundTracker(Context context) {
        this.context = context;
        ConsentManager.getInstance(context).addListener(this, null);
    }

    @Override
    protected final boolean isUserOptedOut() {
        return ConsentManager.getInstance(context).isOptedOut();
    }

    @Override
    protected final Map<String, String> getConsentParams() {
        return ConsentManager.getInstance(context).getDeviceInfo();
    }

    @Override
    public final void onResult() {
        updateConsent();
    }
}
