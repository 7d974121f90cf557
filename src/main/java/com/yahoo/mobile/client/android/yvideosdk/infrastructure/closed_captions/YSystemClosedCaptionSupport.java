/*
 * Checks whether the platform offers system-wide caption settings and opens that settings screen.
 * A plain Context is wrapped in a PresentationControlListener.ContextBase, so both entry points
 * launch the intent through the listener's onStartActivity. If no activity handles the intent, the
 * failure is shown through onUserMessage, reported to the optional instrumentation listener and
 * logged.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;
import com.yahoo.mobile.client.share.logging.Log;

public class YSystemClosedCaptionSupport {

    private static final String TAG = "YSystemClosedCaptionSupport";

    public boolean isSystemClosedCaptionsSupported() {
        // System caption settings count as present from API 19 (KITKAT), the level where
        // Settings.ACTION_CAPTIONING_SETTINGS was added.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startCaptionSettingsActivity(
            final Context context,
            VideoPresentationInstrumentationListener videoPresentationInstrumentationListener) {

        startCaptionSettingsActivity(
                new PresentationControlListener.ContextBase(context),
                videoPresentationInstrumentationListener);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startCaptionSettingsActivity(
            final PresentationControlListener control,
            VideoPresentationInstrumentationListener videoPresentationInstrumentationListener) {

        if (control != null) {
            try {
                control.onStartActivity(new Intent(Settings.ACTION_CAPTIONING_SETTINGS));
            } catch (ActivityNotFoundException e) {
                control.onUserMessage("Failed to open captioning settings");
                // The instrumentation listener is optional; when it is null the failure is only
                // shown to the user and logged.
                if (videoPresentationInstrumentationListener != null) {
                    videoPresentationInstrumentationListener.logGeneralPlaybackError("6", ErrorCodeUtils.createErrorString(e));
                }
                Log.error(TAG, e.toString());
            }
        }
    }
}
