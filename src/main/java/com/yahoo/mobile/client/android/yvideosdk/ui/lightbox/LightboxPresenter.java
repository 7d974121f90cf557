/*
 * Connects a LightboxModel to a LightboxView by acting as the model's listener. onCreate registers
 * the presenter and starts the load; the model's onVideosLoaded and onPlayVideo become showVideos
 * and scrollToVideo on the view, and the remaining calls pass activity events straight to the
 * view. The destroyed flag is shared by onResume and onDestroy, so once destroyed the presenter
 * never registers itself again.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * Joins the lightbox's model (its videos) to its view: loads the videos on create, shows them
 * once loaded, and scrolls to the video that is to play next.
 */
public class LightboxPresenter implements LightboxModel.Listener {
    private final LightboxModel lightboxModel;
    private final LightboxView lightboxView;
    /**
     * Set by onDestroy and never cleared; it keeps onResume from reattaching the listener that the
     * model's cancel dropped.
     */
    private boolean destroyed;

    public LightboxPresenter(LightboxModel lightboxModel, LightboxView lightboxView) {
        this.lightboxModel = lightboxModel;
        this.lightboxView = lightboxView;
    }

    public View getViewLayout() {
        return lightboxView.getView();
    }

    public void onCreate() {
        lightboxModel.setListener(this);
        // The listener is set first because when the id list is empty, or the seed is reused for
        // every id, loadVideos publishes synchronously inside this call, and that result would
        // otherwise be lost.
        lightboxModel.loadVideos();
    }

    @Override
    public void onVideosLoaded(List<SapiMediaItem> videos) {
        lightboxView.showVideos(videos);
    }

    @Override
    public void onPlayVideo(String videoUUID) {
        lightboxView.scrollToVideo(videoUUID);
    }

    public void playNextVideo(@Nullable String nextVideoId) {
        // A null or empty id means the next video; the model calls onPlayVideo back only when it
        // changes the current one.
        lightboxModel.playNextVideo(nextVideoId);
    }

    public void showControls() {
        lightboxView.showControls();
    }

    public void hideControls() {
        lightboxView.hideControls();
    }

    public void onPipModeChanged(boolean isInPictureInPictureMode) {
        lightboxView.onPipModeChanged(isInPictureInPictureMode);
    }

    public void onResume() {
        // Passing null after destroy keeps model callbacks from reaching a view whose screen has
        // been destroyed.
        lightboxModel.setListener(destroyed ? null : this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        lightboxView.onConfigurationChanged(newConfig);
    }

    public void onUserLeave() {
        lightboxView.onUserLeave();
    }

    @Nullable
    public VideoPresentation getPipPresentation() {
        return lightboxView.getPlayingPresentation();
    }

    /** May be called twice (see LightboxActivity.onPause); the second call does nothing. */
    public void onDestroy() {
        if (!destroyed) {
            destroyed = true;
            lightboxModel.cancel();
        }
    }
}
