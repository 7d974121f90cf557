/*
 * Hosts the video surface for a bound player and swaps it as playback progresses. bind registers a
 * playback listener, and a surface is attached only once playback has begun, at bind time, on
 * onPlaying or on a content change. A released player gets a SurfaceVideoView and any other player
 * a TextureVideoView, and the current surface is reused while its type still fits. Rebinding or
 * unbinding first detaches and resets the current surface, which clears its callbacks.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener.PlaybackListenerBroadcaster;

/**
 * Layout that attaches a {@link PlaybackSurface} to the player given in {@link #bind(VdmsPlayer)}.
 * <p>
 * Depending on the player a {@link SurfaceVideoView} or a {@link TextureVideoView} is used.
 */
public class VideoSurfaceLayout extends ChildContentListenerView implements MediaPreloader {

    /**
     * The same listener instance is moved between players, so removePlaybackListener can find it
     * on rebind.
     */
    private final PlaybackListener playbackEventListener = new PlaybackListener();

    protected VdmsPlayer player;
    private PlaybackSurface playbackSurface;

    /**
     * Kept so that any surface created later receives it too; it is read from XML with 0 as the
     * default.
     */
    private int scaleType;

    public VideoSurfaceLayout(@NonNull Context context) {
        super(context);
    }

    public VideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        processAttributes(context, attrs);
    }

    public VideoSurfaceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        processAttributes(context, attrs);
    }

    private void processAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoSurfaceLayout);
        try {
            scaleType = ta.getInteger(R.styleable.VideoSurfaceLayout_scaleType, 0);
        } finally {
            ta.recycle();
        }
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        if (playbackSurface != null) {
            playbackSurface.setScaleType(scaleType);
        }
    }

    public int getScaleType() {
        return scaleType;
    }

    @Override
    public void bind(@Nullable VdmsPlayer player) {
        // The old player stops notifying this view before its surface is dropped.
        if (this.player != null) {
            this.player.removePlaybackListener(playbackEventListener);
        }
        detachCurrentSurface();
        this.player = player;
        if (player == null) {
            return;
        }
        // Before playback begins no surface is attached; onPlaying attaches it later.
        if (player.hasPlaybackBegun()) {
            attachSurface();
        }
        player.addPlaybackListener(playbackEventListener);
    }

    private void detachCurrentSurface() {
        if (playbackSurface != null) {
            playbackSurface.detach();
            playbackSurface.reset();
            playbackSurface = null;
        }
    }

    /**
     * The new surface is handed to the player and added to this layout before the old one is
     * detached. detachCurrentSurface still sees the old surface because the field is replaced only
     * afterwards. A reused surface changes nothing.
     */
    private void attachSurface() {
        final PlaybackSurface newSurface = getPlaybackSurface();
        if (newSurface != playbackSurface) {
            newSurface.setScaleType(scaleType);
            player.setPlaybackSurface(newSurface);
            newSurface.attachTo(this);
            detachCurrentSurface();
            playbackSurface = newSurface;
        }
    }

    /**
     * Returns the current surface when its type already fits, otherwise a new one built on the
     * application context.
     */
    protected PlaybackSurface getPlaybackSurface() {
        PlaybackSurface playbackSurface = this.playbackSurface;
        if (player.isReleased()) {
            if (!(playbackSurface instanceof SurfaceVideoView)) {
                playbackSurface = new SurfaceVideoView(getContext().getApplicationContext());
            }
        } else {
            if (!(playbackSurface instanceof TextureVideoView)) {
                playbackSurface = new TextureVideoView(getContext().getApplicationContext());
            }
        }
        return playbackSurface;
    }

    protected void onContentChanged(int mediaItemIndex, MediaItem currentItem,
                                    BreakItem breakItem) {
        // A surface is only attached when an item is current and playback has begun.
        if (player.getCurrentMediaItem() != null && player.hasPlaybackBegun()) {
            attachSurface();
        }
    }

    @Override
    public void preload(MediaItem item) {
        updateViewRatio(item);
    }

    /**
     * The base class only resets the view and does not use the item.
     */
    protected void updateViewRatio(MediaItem item) {
        resetView();
    }

    /**
     * Forwards playback events to the layout: onPlaying attaches the surface, and content changes
     * go through onContentChanged.
     */
    final class PlaybackListener extends PlaybackListenerBroadcaster {

        @Override
        public final void onPlaying() {
            super.onPlaying();
            attachSurface();
        }

        @Override
        public final void onContentChanged(int mediaItemIndex,
                MediaItem currentItem, BreakItem breakItem) {
            super.onContentChanged(mediaItemIndex, currentItem, breakItem);
            VideoSurfaceLayout.this.onContentChanged(mediaItemIndex, currentItem, breakItem);
        }
    }
}
