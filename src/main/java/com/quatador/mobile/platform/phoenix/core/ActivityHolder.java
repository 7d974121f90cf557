/*
 * Holds an Activity weakly so a reference to it does not keep the activity alive.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

final class ActivityHolder {
    WeakReference<Activity> activityRef;

    @Nullable
    final Activity getActivity() {
        // Returns null both when no reference was ever set and when the activity has been
        // collected.
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

}
