package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;

/**
 * The pop-out: a player that keeps playing after it left its place in a list (for instance when
 * the user leaves the screen). While a pop-out exists, the auto-play managers stay paused so that
 * no second video starts; when the activity it was popped from goes away, the pop-out ends.
 */
public class PopOutManager implements Application.ActivityLifecycleCallbacks {
    protected final Context context;
    protected final AutoPlayManagerRegistry autoPlayManagerRegistry;
    protected final FeatureManager featureManager;

    @Nullable
    private YVideoToolbox popOutPlayer;
    @Nullable
    private Activity popOutActivity;

    public PopOutManager(Context context, AutoPlayManagerRegistry autoPlayManagerRegistry, FeatureManager featureManager) {
        this.context = context;
        this.autoPlayManagerRegistry = autoPlayManagerRegistry;
        this.featureManager = featureManager;
    }

    protected boolean isEnabled() {
        return featureManager.config.isPopOutEnabled();
    }

    /**
     * Moves the given player into the pop-out (ending any earlier pop-out); nothing happens when
     * pop-outs are disabled.
     *
     * @return true when the player is now popped out
     */
    public boolean swap(YVideoToolbox player) {
        if (!isEnabled()) {
            return false;
        }
        if (popOutPlayer != null && popOutPlayer != player) {
            pop();
        }
        popOutPlayer = player;
        popOutActivity = currentActivity(player);
        for (AutoPlayManager autoPlayManager : autoPlayManagerRegistry.getAllAutoPlayManagers()) {
            autoPlayManager.onPause();
        }
        return true;
    }

    @Nullable
    private static Activity currentActivity(YVideoToolbox player) {
        Context context = player.getPresentation() != null ? player.getPresentation().getContext() : null;
        return context instanceof Activity ? (Activity) context : null;
    }

    public boolean hasPopout() {
        return popOutPlayer != null;
    }

    @Nullable
    public YVideoToolbox getPopOutPlayer() {
        return popOutPlayer;
    }

    /**
     * Ends the pop-out: its player stops, and the auto-play managers may play again.
     */
    public void pop() {
        YVideoToolbox player = popOutPlayer;
        popOutPlayer = null;
        popOutActivity = null;
        if (player != null && !player.isDestroyed()) {
            player.pause();
        }
        for (AutoPlayManager autoPlayManager : autoPlayManagerRegistry.getAllAutoPlayManagers()) {
            autoPlayManager.onResume();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (popOutActivity == activity) {
            pop();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
