package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;

import java.util.List;

/**
 * The simplest sink: a frame with the playback surface and, above it, a placeholder image shown
 * until the video draws (a saved state's still frame, or a fallback image). It has no controls,
 * no ad sink of its own and no audio-track choice.
 */
public class MinimalVideoSink extends VideoSink {
    private final FrameLayout container;
    private final ImageView placeholderView;
    @Nullable
    private Bitmap placeholderImage;
    @Nullable
    private Bitmap fallbackPlaceholderImage;
    @Nullable
    private VideoSink adSink;

    public MinimalVideoSink(int mask, VideoPresentation presentation) {
        super(mask, presentation);
        container = new FrameLayout(presentation.getContext());
        placeholderView = new ImageView(presentation.getContext());
        placeholderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(placeholderView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setPlaybackSurface(PlaybackSurface surface) {
        PlaybackSurface previous = getPlaybackSurface();
        if (previous != null && previous != surface) {
            previous.detach();
        }
        super.setPlaybackSurface(surface);
        if (surface != null) {
            surface.attachTo(container);
            placeholderView.bringToFront();
        }
    }

    @Override
    protected void applyMultiAudioTracks(List<MediaTrack> translatedMultiAudioTrackList) {
    }

    /** Shows the still frame of the saved state until the video draws again. */
    @Override
    public void applySavedState(YVideoState state) {
        if (state.getCurrentBitmap() != null) {
            setPlaceholderImage(state.getCurrentBitmap());
        }
    }

    @Override
    public void setAdSink(VideoSink sink) {
        this.adSink = sink;
    }

    /** The ad sink for content this sink does not accept (when one is set), else this sink. */
    @Override
    public VideoSink getAttachedSink(int contentType) {
        return adSink != null && (contentType & getAcceptedContentTypes()) == 0 ? adSink : this;
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public void setPlaceholderImage(Bitmap placeholderImage) {
        this.placeholderImage = placeholderImage;
        showPlaceholder();
    }

    @Override
    public void setFallbackPlaceholderImage(Bitmap fallbackPlaceholderImage, boolean fitCenter) {
        this.fallbackPlaceholderImage = fallbackPlaceholderImage;
        placeholderView.setScaleType(fitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        showPlaceholder();
    }

    private void showPlaceholder() {
        Bitmap shown = placeholderImage != null ? placeholderImage : fallbackPlaceholderImage;
        placeholderView.setImageBitmap(shown);
        placeholderView.setVisibility(shown != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public Bitmap getPlaceholderImage() {
        return placeholderImage;
    }

    @Override
    public Bitmap getFallbackPlaceholderImage() {
        return fallbackPlaceholderImage;
    }

    @Override
    public void hidePlaceholder() {
        placeholderView.setVisibility(View.GONE);
    }
}
