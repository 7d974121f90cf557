/*
 * Moves an inline presentation's player into a new full-screen presentation when the device turns
 * to landscape, and pops it back when the device turns upright. setEnabled starts and stops the
 * orientation listener, and each angle goes through onAngleChanged. The fullscreen field records
 * the full-screen presentation this object opened, so only one exists per landscape turn.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

/**
 * Turns an inline video full screen when the device is turned to landscape while the video is
 * presenting, and back inline when it is turned upright again. Works only while enabled (the host
 * enables it between its onResume and onPause).
 */
public class AutoFullscreenLandscaper {
    private final Activity activity;
    private final VideoPresentation presentation;
    private final OrientationEventListener orientationListener;
    /**
     * Also checked in onAngleChanged, so angles delivered while disabled are ignored.
     */
    private boolean enabled;
    @Nullable
    private FullscreenPresentation fullscreen;

    public AutoFullscreenLandscaper(Activity activity, VideoPresentation presentation) {
        this.activity = activity;
        this.presentation = presentation;
        this.orientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int angle) {
                onAngleChanged(angle);
            }
        };
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // On a device that cannot detect orientation, the listener stays off even when enabled is
        // true.
        if (enabled && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    void onAngleChanged(int angle) {
        if (!enabled || activity.isFinishing()) {
            return;
        }
        int orientation = ActivityUtil.angleToOrientation(angle);
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        boolean portrait = orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        // Example: angle 260 maps to LANDSCAPE; with no full-screen yet and the inline
        // presentation presenting and active, a full-screen one takes its player.
        // ORIENTATION_UNKNOWN matches neither branch.
        if (landscape && fullscreen == null && presentation.isPresenting() && presentation.isActive()) {
            fullscreen = new FullscreenPresentation(activity, presentation.getExperienceName());
            fullscreen.push(presentation.getPlayer());
        } else if (portrait && fullscreen != null) {
            // The full-screen presentation may already have been popped, for instance by back. The
            // field is cleared either way, so the next landscape turn creates a fresh one.
            if (fullscreen.isPresenting()) {
                fullscreen.pop();
            }
            fullscreen = null;
        }
    }
}
