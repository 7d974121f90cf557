package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.dratemex.mobile.client.android.player.OmEnabledCheck;

/**
 * Tells a player whether open measurement (OM) is on, as the feature config says at the time of
 * asking.
 */
class IsOMEnabledProviderImpl implements OmEnabledCheck {
    private final FeatureManager featureManager;

    IsOMEnabledProviderImpl(FeatureManager featureManager) {
        this.featureManager = featureManager;
    }

    @Override
    public boolean isOMEnabled() {
        return featureManager.config.isOmEnabled();
    }
}
