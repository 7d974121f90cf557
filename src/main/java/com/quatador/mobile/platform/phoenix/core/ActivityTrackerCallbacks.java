package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front in an ActivityHolder, so the account manager can show its dialogs
 * and notifications over the screen the user sees. The holder forgets an activity once it is
 * paused or destroyed.
 */
final class ActivityTrackerCallbacks implements Application.ActivityLifecycleCallbacks {
    private final ActivityHolder holder;

    ActivityTrackerCallbacks(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        holder.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        forget(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        forget(activity);
    }

    private void forget(Activity activity) {
        if (holder.getActivity() == activity) {
            holder.activityRef = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
