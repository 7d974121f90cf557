package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;
import android.os.SystemClock;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Timeout used for retrying after video playback errors. When it fires, the video is loaded
 * again. The delay is computed from the last load start time and the retry counter.
 */
class YErrorRetryTimeout extends YAbstractVideoTimeout {


    private static final String TAG = YErrorRetryTimeout.class.getSimpleName();

    YErrorRetryTimeout(Handler handler, VideoController videoController,
                       FeatureManager featureManager) {
        super(handler, videoController, featureManager);
    }

    @Override
    public void onTimedOut() {
        Log.verbose(TAG, "Error retry onTimedOut()");

        // Cleared before reloading so that inProgress reports false while loadVideo runs.
        mVideoTimeoutRunnableHasBeenStarted = false;
        mToolbox.setSeekToFromError(true);
        // clear the source so that it is requested again
        if (mToolbox.getVideoInfo() != null && mToolbox.getVideoInfo().getMediaItem() != null) {
            mToolbox.getVideoInfo().getMediaItem().setSource(null);
        }
        mToolbox.loadVideo();
    }

    @Override
    long getTimeout() {
        // The delay is derived from the time elapsed since the last load start, measured on the
        // elapsed-realtime clock, and from the retry count. The base and limit come from the
        // feature config.
        return ErrorUtils.calculateAutoRetryDelay(mToolbox.getLastVideoLoadStartTime(),
                mToolbox.getLoadVideoRetryCounter(), SystemClock.elapsedRealtime(),
                mFeatureManager.config.getAutoRetryDelayBase(),
                mFeatureManager.config.getAutoRetryDelayLimit());
    }

}
