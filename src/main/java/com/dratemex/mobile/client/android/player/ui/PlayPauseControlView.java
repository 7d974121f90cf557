/*
 * Swaps between play and pause icons to match the bound player's state and installs a matching
 * click action that plays or pauses it and reports the click to PlayerAnalyticsTracker. bind()
 * sets the icon from the player's current state and registers a playback listener whose callbacks
 * switch the icon on playing, paused and completion. showPlayButton and showPauseButton compare
 * against currentResId, which setImageResource keeps up to date, so repeated events do not reload
 * the image or restart its animation.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener.PlaybackListenerBroadcaster;
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer;

/**
 * {@link PlayPauseControlView} is a view that is aware of the current playback state of the active
 * {@link VdmsPlayer}. In the paused and completed states, it shows the play icon. While playback
 * is running, it shows the pause icon.
 */
public class PlayPauseControlView extends AppCompatImageView implements PlayerAware {

    private VdmsPlayer player;
    private int pauseResId;
    private int playResId;
    /**
     * Last resource passed to setImageResource; starts at 0, so the first show call always loads
     * an image.
     */
    private int currentResId;
    private final PlayPausePlaybackListener playbackListener = new PlayPausePlaybackListener();
    /**
     * Receives each play or pause click together with the player; true marks a play click, false a
     * pause click.
     */
    private final PlayerAnalyticsTracker clickHandler = new PlayerAnalyticsTracker();

    /**
     * Initializes the {@link PlayPauseControlView}.
     */
    @SuppressWarnings("WeakerAccess")
    public PlayPauseControlView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Initializes the {@link PlayPauseControlView}.
     */
    public PlayPauseControlView(final Context context, @Nullable final AttributeSet attrs,
                                final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                PlayerResources.Styleable.PlayPauseControlView);
        try {
            final TypedValue value = new TypedValue();
            final Resources.Theme theme = context.getTheme();

            // Theme fallbacks come first; a resourceId of 0 means the theme did not supply a
            // drawable, so the library icon is used.
            theme.resolveAttribute(PlayerResources.Attr.srcPlay, value, true);
            final int playRes = value.resourceId != 0 ? value.resourceId :
                    PlayerResources.Drawable.ic_play;
            theme.resolveAttribute(PlayerResources.Attr.srcPause, value, true);
            final int pauseRes = value.resourceId != 0 ? value.resourceId :
                    PlayerResources.Drawable.ic_pause;

            // Layout attributes override the theme values; player is still null here, so these
            // setters only store the IDs.
            this.setPlayResId(attributes.getResourceId(
                    PlayerResources.Styleable.PlayPauseControlView_srcPlay, playRes));
            this.setPauseResId(attributes.getResourceId(
                    PlayerResources.Styleable.PlayPauseControlView_srcPause, pauseRes));

            // In the layout editor no player is bound, so the play icon is shown for previews.
            if (isInEditMode()) {
                this.showPlayButton();
            }
        } finally {
            attributes.recycle();
        }
    }

    @Override
    public void bind(final VdmsPlayer player) {
        // Only the previous player's listener is removed, so events from it stop changing this
        // view.
        if (this.player != null) {
            this.player.removePlaybackListener(playbackListener);
        }
        this.player = player;

        if (this.player == null) {
            return;
        }

        // The initial icon mirrors the new player's state before listening for later changes.
        if (player.getCapabilities().isPlaying()) {
            showPauseButton();
        } else {
            showPlayButton();
        }
        player.addPlaybackListener(playbackListener);
    }

    /**
     * Sets the resource displayed when the player is in the play state.
     */
    public void setPlayResId(@DrawableRes final int playResId) {
        this.playResId = playResId;
        // Changes the displayed image right away only if the play icon is the one that should be
        // showing.
        if (player != null && !player.getCapabilities().isPlaying()) {
            showPlayButton();
        }
    }

    /**
     * Sets the resource displayed when the player is in the pause state.
     */
    public void setPauseResId(@DrawableRes final int pauseResId) {
        this.pauseResId = pauseResId;
        if (player != null && player.getCapabilities().isPlaying()) {
            showPauseButton();
        }
    }

    private void showPlayButton() {
        // Skips the reload when the play icon is already displayed; currentResId is compared, so
        // changing playResId lets the new icon load.
        if(currentResId == playResId) {
            return;
        }
        AccessibilityAnnouncer.setPlayDescription(this);
        setImageResource(playResId);

        // Animated drawables, such as a morphing play-to-pause icon, are started each time they
        // are set.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }

        // Each switch replaces the click listener, so a tap always performs the action matching
        // the visible icon.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (player != null) {
                    // A finished video is rewound to offset 0 before play() so the tap replays it.
                    if (player.getCapabilities().isEnded()) {
                        player.seekToOffset(0);
                    }
                    player.play();
                    clickHandler.trackPlayPause(player, true);
                }
            }
        });
    }

    private void showPauseButton() {
        if(currentResId == pauseResId) {
            return;
        }

        AccessibilityAnnouncer.setPauseDescription(this);
        setImageResource(pauseResId);

        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (player != null) {
                    player.pause();
                    clickHandler.trackPlayPause(player, false);
                }
            }
        });
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        // Recording the ID after the super call lets the show methods detect an icon that is
        // already displayed.
        currentResId = resId;
    }

    /**
     * Completion is treated like a pause, so the play icon returns at the end of the video.
     */
    final class PlayPausePlaybackListener extends PlaybackListenerBroadcaster {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onPlaying() {
            super.onPlaying();
            showPauseButton();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPaused() {
            super.onPaused();
            showPlayButton();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            showPlayButton();
        }
    }
}
