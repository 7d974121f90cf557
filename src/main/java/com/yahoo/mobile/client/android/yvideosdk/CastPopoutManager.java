package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

/**
 * The pop-out of a player whose video is cast to a TV: the player leaves its place and plays on
 * the cast device; when casting stops, the pop-out is dismissed.
 */
public class CastPopoutManager extends PopOutManager {
    private final CastManager castManager;

    public CastPopoutManager(Context context, AutoPlayManagerRegistry autoPlayManagerRegistry,
                             CastManager castManager, FeatureManager featureManager) {
        super(context, autoPlayManagerRegistry, featureManager);
        this.castManager = castManager;
    }

    @Override
    protected boolean isEnabled() {
        return featureManager.isCastEnabled() && castManager != null;
    }

    /**
     * Casts the player's video and pops the player out.
     */
    @Override
    public boolean swap(YVideoToolbox player) {
        if (!super.swap(player)) {
            return false;
        }
        castManager.startCasting(player.getVideoInstrumentationManager(), player, false, null,
                null, YVideoSdk.getInstance().getConfig() != null ? YVideoSdk.getInstance().getConfig().appId : null);
        return true;
    }

    /**
     * Casting stopped: the pop-out ends.
     */
    public void dismissAfterStopCasting() {
        if (hasPopout()) {
            pop();
        }
    }
}
