/*
 * Base for the default playback overlays: it inflates a layout chosen by the subclass and tracks a
 * load state and a load result. Callbacks and playback actions move these between fixed integer
 * values. The state starts at 0, becomes 1 on first inflation, 2 when loading or playback starts
 * or is retried, 3 when loading completes and 4 on reset. Each real change calls
 * onLoadStateChanged, which subclasses override to update their views. The result is 0 at first
 * and after reset, 2 on success and 1 on failure.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.share.logging.Log;

public abstract class BaseDefaultVideoOverlay implements YCustomOverlay {
    public final static String TAG = BaseDefaultVideoOverlay.class.getSimpleName();

    /**
     * The state of the overlay.
     */
    private int mLoadState;

    /**
     * The result of the overlay.
     */
    private int mLoadResult;

    /**
     * Null when built through the no-argument constructor; startPlayback and retryPlayback skip
     * the call in that case.
     */
    private final PlaybackInterface mPlaybackInterface;

    private View mView;

    public BaseDefaultVideoOverlay() {
        this(null);
    }

    public BaseDefaultVideoOverlay(PlaybackInterface playbackInterface) {
        mPlaybackInterface = playbackInterface;

        mLoadState = 0;
        mLoadResult = 0;
    }

    @Override
    public void inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        mView = inflater.inflate(getLayoutResId(), parent, false);
        // onViewInflated runs before the state moves to 1, so a subclass reacting to that change
        // already has its child views.
        onViewInflated(mView);

        // On the first inflation, move the load state from 0 to 1
        if (mLoadState == 0) {
            setLoadState(1);
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public abstract void onViewInflated(@NonNull View view);

    @Override
    public void onLoadStarted() {
        setLoadState(2);
    }

    @Override
    public void onLoadComplete(final boolean success) {
        // The result is set before the state, so a subclass reading getLoadResult inside
        // onLoadStateChanged for state 3 sees the new result.
        setLoadResult(success ? 2 : 1);
        setLoadState(3);
    }

    @Override
    public void onReset() {
        setLoadResult(0);
        setLoadState(4);
    }

    protected int getLoadState() {
        return mLoadState;
    }

    protected int getLoadResult() {
        return mLoadResult;
    }

    /**
     * Triggered whenever the load state is updated.
     *
     * This is a convenience method in case subclasses want the convenience of avoiding additional listeners.
     *
     * @param loadState the load state that was set.
     */
    protected void onLoadStateChanged(int loadState) {
        Log.verbose(TAG, "onLoadStateChanged - State: " + String.valueOf(loadState));
    }

    protected void startPlayback() {
        setLoadState(2);
        if (mPlaybackInterface != null) {
            mPlaybackInterface.play();
        }
    }

    protected void retryPlayback() {
        setLoadState(2);
        if (mPlaybackInterface != null) {
            mPlaybackInterface.retry();
        }
    }

    private void setLoadState(final int loadState) {
        // Setting the current state again is ignored; for example, startPlayback while already at
        // 2 does not call onLoadStateChanged.
        if (loadState == mLoadState) {
            return;
        }

        mLoadState = loadState;
        onLoadStateChanged(loadState);
    }

    private void setLoadResult(final int result) {
        if (result == mLoadResult) {
            return;
        }

        mLoadResult = result;
    }

   protected String getErrorStatusCode(){
        return mPlaybackInterface.getFatalErrorStatusCode();
    }

    protected boolean hasLocation() {
        return mPlaybackInterface.hasLocation();
    }
}
