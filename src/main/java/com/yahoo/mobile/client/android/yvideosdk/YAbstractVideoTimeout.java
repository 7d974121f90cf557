package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Handler;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.core.config.FeatureManager;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Base class for timeouts that post a runnable on a handler and call onTimedOut() when it fires.
 */
abstract class YAbstractVideoTimeout {
    private static String TAG = YAbstractVideoTimeout.class.getSimpleName();

    private Handler mHandler;
    protected VideoController mToolbox;
    protected FeatureManager mFeatureManager;
    /**
     * True from start until cancel or a subclass's onTimedOut resets it. The runnable in this
     * class never resets it, so inProgress stays true after firing unless the subclass clears it.
     */
    boolean mVideoTimeoutRunnableHasBeenStarted;
    @VisibleForTesting
    Runnable mRunnable;

    YAbstractVideoTimeout(Handler handler, VideoController videoController,
                          FeatureManager featureManager) {
        mHandler = handler;
        mToolbox = videoController;
        mFeatureManager = featureManager;

        mRunnable = new Runnable() {
            @Override
            public void run() {
                onTimedOut();
            }
        };
    }

    //Ability to set toolbox once it's available.
    YAbstractVideoTimeout setToolbox(YVideoToolbox toolbox) {
        mToolbox = toolbox;
        return this;
    }

    //Ability to set handler once it's available.
    YAbstractVideoTimeout setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    void start() {
        // Cancelling first keeps at most one pending runnable per timeout, so calling start again
        // restarts the full delay.
        cancel();
        Log.verbose(TAG, "start");
        mVideoTimeoutRunnableHasBeenStarted = true;
        // getTimeout is read once here, so the delay reflects the state at the moment start is
        // called.
        mHandler.postDelayed(mRunnable, getTimeout());
    }

    void cancel() {
        mVideoTimeoutRunnableHasBeenStarted = false;
        Log.verbose(TAG, "cancel");
        mHandler.removeCallbacks(mRunnable);
    }

    boolean inProgress() {
        return mVideoTimeoutRunnableHasBeenStarted;
    }

    //Called when the runnable fires.
    protected abstract void onTimedOut();

    //Returns number of millis to wait before firing runnable.
    abstract long getTimeout();

}
