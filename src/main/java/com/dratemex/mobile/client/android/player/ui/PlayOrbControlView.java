/*
 * Shows a translucent round orb behind a tinted play icon, fades it in while playback is not
 * running and out once it plays, and restarts or resumes the bound player when tapped. bind()
 * hands the view a player and registers two inner listeners, one for playback events and one on
 * the shared PlayerProgressRegistry for seek state. The two listeners share the seeking flag, so a
 * pause that arrives during a seek keeps the orb hidden. fadeIn() also asks the enclosing
 * PlayerView's ControlsLayout to hide its controls. Every image set with a non-null drawable is
 * layered over the orb drawable and tinted with iconColor.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener.PlaybackListenerBroadcaster;
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerProgressRegistry;
import com.dratemex.mobile.client.android.player.ui.widget.ThemeAttributeResolver;

/**
 * This class can be used as a subview of a {@link PlayerView}.  It provides an orb that fades in
 * and out of default play iconography.
 */
public class PlayOrbControlView extends AppCompatImageView implements MediaPreloader {

    /**
     * Currently bound player, or null; the click handler and bind() check it before use.
     */
    private VdmsPlayer player;
    /**
     * Filled oval built in the constructor and reused as the bottom layer of every image set
     * through setImageDrawable.
     */
    private Drawable orbDrawable;
    /**
     * Tint applied to the icon layer; it is assigned before setOrbRes so the posted image load
     * tints with the resolved color.
     */
    private int iconColor;
    /**
     * Listener instances are kept as fields so that bind() can unregister the exact objects it
     * registered earlier.
     */
    private final PlayOrbPlaybackListener playbackListener = new PlayOrbPlaybackListener();
    private final PlayerProgressRegistry seekTracker = PlayerProgressRegistry.getInstance();
    private final SeekStateListener seekListener = new SeekStateListener();

    /**
     * Initializes the PlayOrbControlView.
     */
    @SuppressWarnings("WeakerAccess")
    public PlayOrbControlView(final Context context) {
        this(context, null);
    }

    /**
     * Initializes the PlayOrbControlView.
     */
    public PlayOrbControlView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initializes the PlayOrbControlView.
     */
    public PlayOrbControlView(final Context context, @Nullable final AttributeSet attrs,
                              final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each setting uses the layout attribute first, then the theme attribute, then the library
        // default.
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                PlayerResources.Styleable.PlayOrbControlView);
        try {
            final Resources.Theme theme = context.getTheme();

            // Configure the orb drawable.
            final int themeOrbColorRes = ThemeAttributeResolver.resolveFirstResourceId(theme,
                    PlayerResources.Attr.orbColor);
            // A result of 0 means the theme did not define orbColor, so the library color is used.
            final int orbColorRes = themeOrbColorRes == 0 ?
                    PlayerResources.Color.vdms_play_orb_color : themeOrbColorRes;
            final int orbColor = attributes.getColor(
                    PlayerResources.Styleable.PlayOrbControlView_orbColor,
                    getResources().getColor(orbColorRes));
            final ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setColor(orbColor);
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            // 204 of 255 leaves the orb about 80% opaque, so content behind it still shows
            // through.
            shapeDrawable.getPaint().setAlpha(204);
            this.orbDrawable = shapeDrawable;

            // Configure the icon color.
            final int themeIconColorRes = ThemeAttributeResolver.resolveFirstResourceId(theme,
                    PlayerResources.Attr.iconColor);
            final int iconColorRes = themeIconColorRes == 0 ?
                    android.R.color.white : themeIconColorRes;
            this.iconColor = attributes.getColor(
                    PlayerResources.Styleable.PlayOrbControlView_iconColor,
                    getResources().getColor(iconColorRes));

            // Configure the source drawable.
            final int themeSrcRes = ThemeAttributeResolver.resolveFirstResourceId(theme,
                    PlayerResources.Attr.srcPlayOrb);
            final int srcRes = themeSrcRes == 0 ?
                    PlayerResources.Drawable.ic_play_orb : themeSrcRes;
            // The theme or default drawable applies only when the layout gives no srcPlayOrb.
            this.setOrbRes(attributes.getResourceId(
                    PlayerResources.Styleable.PlayOrbControlView_srcPlayOrb, srcRes));
            // In the layout editor no player is ever bound, so the orb is faded in here to make it
            // visible in previews.
            if (isInEditMode()) {
                fadeIn();
            }
        } finally {
            attributes.recycle();
        }

        setScaleType(ScaleType.CENTER);
        // Starts hidden; it appears only when bind(), preload() or a playback pause calls
        // fadeIn().
        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taps with no bound player do nothing; an ended player is first sought to offset
                // 0 so play() restarts from the beginning.
                if (player != null) {
                    if (player.getCapabilities().isEnded()) {
                        player.seekToOffset(0);
                    }
                    player.play();
                }
            }
        });
    }

    @Override
    public void setImageDrawable(@Nullable final Drawable drawable) {
        // A null drawable clears the image instead of building a layer with an empty foreground.
        if (drawable == null) {
            super.setImageDrawable(null);
            return;
        }

        // mutate() gives this view its own drawable state, so the color filter does not tint other
        // users of the same resource.
        final Drawable foreground = drawable.mutate();
        foreground.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        // Layer order puts the orb underneath and the tinted icon on top.
        super.setImageDrawable(new LayerDrawable(new Drawable[] {
                orbDrawable, foreground
        }));
    }

    /**
     * Sets the source resource for the image drawn in the center of the play orb.
     */
    public void setOrbRes(@DrawableRes final int res) {
        // Posting defers the load to the view's message queue, so it runs after the current call,
        // including the constructor, returns.
        this.post(new Runnable() {
            @Override
            public void run() {
                setImageResource(res);
            }
        });
    }

    public final void fadeIn() {
        // At full alpha there is nothing to animate, so the view is just made visible; otherwise
        // it becomes visible when the animation starts, after a 32 ms delay.
        if (getAlpha() == 1f) {
            setVisibility(VISIBLE);
        } else {
            animate().alpha(1.0f)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(VISIBLE);
                        }
                    })
                    .setStartDelay(32)
                    .start();
        }

        // Showing the orb asks the surrounding controls to hide, passing false; without an
        // enclosing PlayerView this is skipped.
        final ControlsLayout controlsLayout = getControlsLayout();
        if (controlsLayout != null) {
            controlsLayout.hideControls(false);
        }

        AccessibilityAnnouncer.setPlayDescription(this);
    }

    /**
     * The description switches to pause immediately, while visibility changes only when the fade
     * finishes.
     */
    public final void fadeOut() {
        animate().alpha(0.0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The view is set to GONE only if a ControlsLayout can be found when the
                        // fade ends; otherwise it stays VISIBLE at alpha 0.
                        if (getControlsLayout() != null) {
                            setVisibility(GONE);
                        }
                    }
                }).start();

        AccessibilityAnnouncer.setPauseDescription(this);
    }

    @Nullable
    private ControlsLayout getControlsLayout() {
        // Climbs the parent chain to the nearest PlayerView ancestor; if there is none, the lookup
        // returns null.
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof PlayerView)) {
            parent = parent.getParent();
        }

        if (parent == null) {
            return null;
        }

        return findControlsLayout((PlayerView) parent);
    }

    @Nullable
    private ControlsLayout findControlsLayout(final ViewGroup view) {
        // Depth-first search in child order: the first ControlsLayout found, at any depth, is
        // returned.
        for (int i = 0; i < view.getChildCount(); i++) {
            final View child = view.getChildAt(i);
            if (child instanceof ControlsLayout) {
                return (ControlsLayout) child;
            }

            if (child instanceof ViewGroup) {
                final ControlsLayout controlsLayout = findControlsLayout((ViewGroup) child);
                if (controlsLayout != null) {
                    return controlsLayout;
                }
            }
        }

        return null;
    }

    @Override
    public void bind(final VdmsPlayer player) {
        // Unregisters from the previous player first, so events from it no longer move the orb.
        if (this.player != null) {
            this.player.removePlaybackListener(playbackListener);
            seekTracker.removeListener(this.player, seekListener);
        }
        this.player = player;

        if (this.player == null) {
            return;
        }

        // The initial state follows the new player: hidden if playback has already begun, shown
        // otherwise.
        if (player.hasPlaybackBegun()) {
            fadeOut();
        } else {
            fadeIn();
        }
        player.addPlaybackListener(playbackListener);
        seekTracker.addListener(this.player, seekListener);
    }

    @Override
    public void preload(final MediaItem item) {
        // Preloading a new item shows the orb regardless of player state.
        fadeIn();
    }

    final class PlayOrbPlaybackListener extends PlaybackListenerBroadcaster {
        @Override
        public void onPlaying() {
            super.onPlaying();
            fadeOut();
        }

        @Override
        public void onPaused() {
            super.onPaused();
            // A pause caused by seeking would otherwise flash the orb during the scrub.
            if (seekListener.seeking) {
                // Keep the orb hidden while seeking.
                fadeOut();
            } else {
                fadeIn();
            }
        }
    }

    // Tracks whether the player is in the middle of seeking.
    final class SeekStateListener implements PlayerProgressRegistry.ProgressListener {
        /**
         * Set by onSeekStarted and cleared by onSeekEnded. Progress ticks leave it unchanged.
         */
        boolean seeking;

        @Override
        public void onTick(final long playTime) {
            // Intentional Pass.
        }

        @Override
        public void onSeekStarted(final long playTime) {
            this.seeking = true;
        }

        @Override
        public void onSeekEnded(final long playTime) {
            this.seeking = false;
        }
    }
}
