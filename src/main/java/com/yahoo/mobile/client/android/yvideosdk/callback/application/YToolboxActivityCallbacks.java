/*
 * Registered for activity lifecycle events, it acts only on destruction and leaves the other six
 * callbacks empty. The three weak maps are the ones passed to the constructor, kept by reference
 * rather than copied, so removals made here are seen by whoever else holds them. On destruction it
 * finds the containers whose view context leads to the dying activity, then destroys each
 * container's toolbox and drops it from all three maps.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerBuilder;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolboxWithActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * When an activity is destroyed, destroys the players whose container belongs to it and forgets
 * them, with their builders and player handles, so that no player outlives its activity.
 */
public class YToolboxActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    private final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> toolboxInstances;
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> toolboxLoaders;
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> toolboxPlayers;

    public YToolboxActivityCallbacks(WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> toolboxInstances,
                                     WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> toolboxLoaders,
                                     WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> toolboxPlayers) {
        this.toolboxInstances = toolboxInstances;
        this.toolboxLoaders = toolboxLoaders;
        this.toolboxPlayers = toolboxPlayers;
    }

    /**
     * Walks down the wrapper chain through getBaseContext, because a view's context may wrap the
     * activity. For a theme wrapper whose base is the activity, the first pass compares the
     * wrapper and the second pass finds the activity. The comparison comes before unwrapping
     * because an Activity is itself a ContextWrapper. A chain that ends in a non-wrapper context,
     * or in null, gives false.
     */
    private static boolean belongsTo(Context context, Activity activity) {
        while (context instanceof ContextWrapper) {
            if (context == activity) {
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Matches are gathered first and removed in a second loop, because removing from a
        // WeakHashMap while iterating its entry set makes the iterator throw
        // ConcurrentModificationException.
        List<ViewGroup> parents = new ArrayList<>();
        for (Map.Entry<ViewGroup, WeakReference<YVideoToolboxWithActivity>> entry : toolboxInstances.entrySet()) {
            if (entry.getKey() != null && belongsTo(entry.getKey().getContext(), activity)) {
                parents.add(entry.getKey());
            }
        }
        for (ViewGroup parent : parents) {
            WeakReference<YVideoToolboxWithActivity> reference = toolboxInstances.remove(parent);
            // The weak reference may already be cleared, and then nothing is destroyed.
            YVideoToolboxWithActivity toolbox = reference != null ? reference.get() : null;
            if (toolbox != null) {
                toolbox.destroy();
                toolboxLoaders.remove(toolbox);
                toolboxPlayers.remove(toolbox);
            }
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
