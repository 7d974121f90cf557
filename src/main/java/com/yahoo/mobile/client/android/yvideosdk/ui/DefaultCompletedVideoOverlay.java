/*
 * Overlay shown after playback completes, with a replay button and a loading indicator. Load-state
 * changes from the base class drive updateUi: state 2 shows the indicator and hides the button,
 * states 3 and 4 do the opposite, and 0 or 1 change nothing. A change that arrives before
 * inflation is remembered in a flag and applied once the views are found. Pressing replay calls
 * startPlayback, which moves the state to 2.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Default VideoOverlay implementation for the COMPLETED video state that provides an overlay with a replay option.
 */
public class DefaultCompletedVideoOverlay extends BaseDefaultVideoOverlay {

    private Button mReplayButton;

    private ProgressBar mLoadingIndicator;

    /**
     * Set when a state change arrives while there is no view; onViewInflated then runs updateUi
     * against the current state.
     */
    private boolean mUiNeedsUpdateOnInflate;

    public DefaultCompletedVideoOverlay(@NonNull final PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_completed;
    }

    @Override
    public void onViewInflated(@NonNull final View view) {
        mReplayButton = view.findViewById(R.id.yahoo_videosdk_overlay_button_play);
        // Replay goes through startPlayback, so the state becomes 2 and updateUi swaps the button
        // for the loading indicator.
        mReplayButton.setOnClickListener(new ReplayButtonClickListener());

        mLoadingIndicator = view.findViewById(R.id.yahoo_videosdk_chrome_progress);

        if (mUiNeedsUpdateOnInflate) {
            updateUi();
        }
    }

    @Override
    public void onLoadStateChanged(final int loadState) {
        // getView stays null until inflate runs, so a change such as onLoadStarted before the
        // overlay is attached takes this path.
        if (getView() == null) {
            // Can't update UI + we can avoid log spam by not invoking super
            mUiNeedsUpdateOnInflate = true;
            return;
        }

        updateUi();
    }

    private void updateUi() {
        switch (getLoadState()) {
            case 0:
                // Intentional fall through.
            case 1:
                // Nothing to do. updateUi() should only be called after the overlay has been inflated.
                break;

            case 2:
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                }
                if (mReplayButton != null) {
                    mReplayButton.setVisibility(View.GONE);
                }
                break;

            case 3:
                // Intentional fall through. LoadResult represented elsewhere.
            case 4:
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.GONE);
                }
                if (mReplayButton != null) {
                    mReplayButton.setVisibility(View.VISIBLE);
                }
                break;

            default:
                // A value outside 0 to 4 is only logged, and the views stay as they are.
                Log.debug(TAG, String.format("Unsupported loadState=%d in updateUi()", getLoadState()));
                break;
        }
    }

    class ReplayButtonClickListener implements View.OnClickListener {

        private ReplayButtonClickListener() {
        }

        @Override
        public void onClick(final View v) {
            startPlayback();
        }
    }
}
