/*
 * Overlay shown before playback starts, with a play button and a loading indicator. Load-state
 * changes from the base class drive updateUi: state 2 shows the indicator and hides the button,
 * states 3 and 4 show the button and hide the indicator, and 0 or 1 leave the views alone. A
 * change that arrives before inflation sets a flag, and onViewInflated applies it once and then
 * clears it. The play listener comes from an overridable factory method and by default calls
 * startPlayback.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.share.logging.Log;

public class DefaultPreVideoOverlay extends BaseDefaultVideoOverlay {

    private ImageView mPlayButton;

    private ProgressBar mLoadingIndicator;

    private boolean mUiNeedsUpdateOnInflate;

    public DefaultPreVideoOverlay(@NonNull final PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_pre;
    }

    @Override
    public void onViewInflated(@NonNull final View view) {
        mPlayButton = view.findViewById(R.id.yahoo_videosdk_overlay_button_play);
        mPlayButton.setOnClickListener(getPlayButtonClickListener());

        mLoadingIndicator = view.findViewById(R.id.yahoo_videosdk_chrome_progress);

        if (mUiNeedsUpdateOnInflate) {
            updateUi();
            // Cleared after one use, so a later inflation runs updateUi only if the flag is set
            // again.
            mUiNeedsUpdateOnInflate = false;
        }
    }

    /**
     * Subclasses can override this to replace the default play action, which calls startPlayback
     * and so moves the state to 2.
     */
    @NonNull
    protected View.OnClickListener getPlayButtonClickListener() {
        return new PlayButtonClickListener();
    }

    @Override
    public void onLoadStateChanged(final int loadState) {
        // getView is null before inflate; returning here also skips the base class's verbose log.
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
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.GONE);
                }
                break;

            case 3:
                // Intentional fall through. LoadResult represented elsewhere.
            case 4:
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.GONE);
                }
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.VISIBLE);
                }
                break;

            default:
                // A value outside 0 to 4 is logged, and the views stay as they are.
                Log.debug(TAG, String.format("Unsupported loadState=%d in updateUi()", getLoadState()));
                break;
        }
    }

    class PlayButtonClickListener implements View.OnClickListener {

        private PlayButtonClickListener() {
        }

        @Override
        public void onClick(final View v) {
            startPlayback();
        }
    }
}
