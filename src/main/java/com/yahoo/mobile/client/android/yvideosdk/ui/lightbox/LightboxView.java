package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * What the lightbox presenter shows its videos and controls on.
 */
public interface LightboxView {
    View getView();

    void showVideos(List<SapiMediaItem> videos);

    void scrollToVideo(String videoUUID);

    void showControls();

    void hideControls();

    void onPipModeChanged(boolean isInPictureInPictureMode);

    void onConfigurationChanged(Configuration newConfig);

    void onUserLeave();

    /** The presentation that plays now, if any. */
    @Nullable
    VideoPresentation getPlayingPresentation();
}
