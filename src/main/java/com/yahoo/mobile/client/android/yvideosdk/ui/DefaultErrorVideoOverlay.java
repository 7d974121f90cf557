/*
 * Overlay shown for a playback error; it sets up a message, a button and a progress bar from the
 * fatal error status code read through the PlaybackInterface. updateUi clears the views and checks
 * geo restriction first. If the code is geo-restricted and no location is known, it either shows a
 * determining-location message and retries when location permission is held, or asks for the
 * permission. Otherwise fixed codes choose between a retry button and a message only, and any
 * other code goes by YVideoErrorCodes.isRetryable. updateUi runs on inflation, on reset and after
 * a permission request returns.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.component.YVideoSdkComponent;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

/**
 * Default VideoOverlay implementation for the ERROR video state.
 *
 */
public class DefaultErrorVideoOverlay extends BaseDefaultVideoOverlay {

    @Nullable
    protected ProgressBar progressBar;

    @Nullable
    protected Button button;

    @Nullable
    protected TextView errorTextView;

    @Nullable
    private View view;

    /**
     * Used both to classify the status code and to produce the text shown for it.
     */
    private final YVideoErrorCodes sapiStatusCodes;

    private final LocationProvider locationProvider;

    public DefaultErrorVideoOverlay(@NonNull final PlaybackInterface playbackInterface) {
        super(playbackInterface);

        YVideoSdkComponent component = getVideoSdkComponent();
        sapiStatusCodes = component.getYVideoErrorCodes();
        locationProvider = component.getLocationProvider();
    }

    /**
     * Overridable so a test can supply a component in place of the YVideoSdk singleton; the
     * constructor calls it before any subclass fields are set, so an override must not read them.
     */
    @VisibleForTesting
    protected YVideoSdkComponent getVideoSdkComponent() {
        return YVideoSdk.getInstance().component();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_error;
    }

    @Override
    public void onViewInflated(@NonNull View view) {
        this.view = view;

        errorTextView = view.findViewById(R.id.yahoo_videosdk_error_overlay_text_message);
        button = view.findViewById(R.id.yahoo_videosdk_overlay_button_retry);
        progressBar = view.findViewById(R.id.progress_bar);

        // ensure view is in the correct state at this point
        updateUi();
    }

    @Override
    public void onReset() {
        super.onReset();
        updateUi();
    }

    private void updateUi() {
        if (view == null) {
            // View not yet inflated; UI update cannot take place
            return;
        }

        // Clearing first means each branch only turns on what it uses; for example, the no-retry
        // branch sets the text and leaves the button and progress bar hidden.
        resetView();

        // geo restricted error
        if (sapiStatusCodes.isGeoRestricted(getErrorStatusCode()) && !hasLocation()) {
            final boolean hasPermission = locationProvider.checkLocationPermission();
            if (hasPermission) { // determining location..
                showGeoRestrictedDeterminingLocation();
                // With permission held, playback is retried at once while the progress bar shows.
                retryPlayback();
            } else { // ask for permission
                showGeoRestrictedMissingPermissions();
            }
        } else if ("-2".equals(getErrorStatusCode())) {
            showGeoRestrictedRetry();
        } else if ("-3".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("-4".equals(getErrorStatusCode())) {
            showErrorWithRetry();
        } else if ("-5".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("203".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("214".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("215".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if ("216".equals(getErrorStatusCode())) {
            showErrorNoRetry();
        } else if (sapiStatusCodes.isRetryable(getErrorStatusCode())) {
            showErrorWithRetry();
        } else {
            showErrorNoRetry();
        }
    }

    protected void resetView() {
        button.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorTextView.setText("");
    }

    protected void showGeoRestrictedMissingPermissions() {
        errorTextView.setText(R.string.yahoo_videosdk_error_location_permission);
        button.setText(R.string.yahoo_videosdk_error_enable_location_button);
        button.setVisibility(View.VISIBLE);
        // When the permission request returns, updateUi runs the geo check again against the new
        // permission state.
        button.setOnClickListener(new RequestPermissionsClickListner());
    }

    protected void showGeoRestrictedDeterminingLocation() {
        errorTextView.setText(R.string.yahoo_videosdk_error_determining_location);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showGeoRestrictedRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
        button.setText(R.string.yahoo_videosdk_retry);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new RetryClickListner());
    }

    protected void showErrorNoRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
    }

    protected void showErrorWithRetry() {
        errorTextView.setText(sapiStatusCodes.getDisplayString(getErrorStatusCode()));
        button.setText(R.string.yahoo_videosdk_retry);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new NonFatalRetryClickListner());
    }

    protected class NonFatalRetryClickListner implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            retryPlayback();
        }
    }

    protected class RetryClickListner implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // After retrying, the views are cleared and replaced by the determining-location
            // message and progress bar.
            retryPlayback();
            resetView();
            showGeoRestrictedDeterminingLocation();
        }
    }

    protected class RequestPermissionsClickListner implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            final Activity activity = ActivityUtil.scanForActivity(v.getContext());
            // If scanForActivity finds no Activity, the click does nothing, since the permission
            // request needs one.
            if (activity != null) {
                locationProvider.requestLocationPermission(activity, new Runnable() {
                    @Override
                    public void run() {
                        updateUi();
                    }
                });
            }
        }
    }
}
