package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A player loaded into a container of an activity through {@link YVideoPlayerBuilder}; the SDK
 * destroys it with its activity.
 */
public class YVideoToolboxWithActivity extends YVideoToolbox {
    private final WeakReference<Activity> activity;

    YVideoToolboxWithActivity(Activity activity) {
        super(activity);
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}
