package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlayerEventListener;

/**
 * Control to skip by a specific amount of time.
 *
 * <p>The amount of time is read from the {@code skipAmountMS} attribute or set with
 * {@link #setSkipAmountMS(long)}. When the user clicks on this control,
 * {@link VdmsPlayer#seekToOffset} is called with the new position.</p>
 */
public class SkipControlView extends androidx.appcompat.widget.AppCompatImageView implements PlayerAware {
    private VdmsPlayer player;
    private long skipAmountMs;
    /**
     * When set, updateVisibility always hides the view. The setter does not apply it right away;
     * it takes effect on the next bind or player event.
     */
    private boolean permanentlyInvisible;
    private final PlayerAnalyticsTracker eventTracker = new PlayerAnalyticsTracker();
    private final PlayerEventListener skipListener = new SkipListener();

    /**
     * Standard constructor for {@link SkipControlView}.
     */
    public SkipControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The XML value is read as an int, while setSkipAmountMS takes a long. A missing attribute
        // gives 0, and a zero amount makes clicks do nothing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkipControlView);
        try {
            skipAmountMs = a.getInt(R.styleable.SkipControlView_skipAmountMS, 0);
        } finally {
            // The array is recycled even if reading fails.
            a.recycle();
        }
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (player != null && skipAmountMs != 0) {
                    long position = player.getPositionInWindow();
                    // The target is clamped to the range 0 to the buffered duration. For example,
                    // a position of 5,000 with a skip of -10,000 gives 0.
                    long newPosition = Math.min(player.getBufferedDuration(), Math.max(0, position + skipAmountMs));
                    player.seekToOffset(newPosition);
                    player.reportTelemetryEvent(new PlaybackSkipEvent(skipAmountMs));
                }
            }
        });
    }

    /**
     * Constructor for {@link SkipControlView} (required for XML inflation).
     */
    public SkipControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets the number of milliseconds to skip when {@code this} view is clicked.
     *
     * @param amountMs Amount of time to skip in milliseconds (can be positive or negative).
     */
    public void setSkipAmountMS(long amountMs) {
        skipAmountMs = amountMs;
    }

    public long getSkipAmountMS() {
        return skipAmountMs;
    }

    /**
     * The metadata listener moves from the old player to the new one, so only the bound player
     * triggers visibility updates.
     */
    @Override
    public void bind(VdmsPlayer player) {
        if (this.player != null) {
            this.player.removeMetadataListener(skipListener);
        }
        this.player = player;
        if (this.player != null) {
            this.player.addMetadataListener(skipListener);
        }

        updateVisibility();
    }

    public void setPermanentlyInvisible(boolean permanentlyInvisible) {
        this.permanentlyInvisible = permanentlyInvisible;
    }

    private void updateVisibility() {
        if (player == null || permanentlyInvisible) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(player.isSeekable() ? GONE : VISIBLE);
        }
    }

    /**
     * While the bound player reports seekable, requests for VISIBLE become GONE. Other values pass
     * through. updateVisibility calls super directly and bypasses this check.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE && player != null && player.isSeekable()) {
            visibility = GONE;
        }
        super.setVisibility(visibility);
    }

    /**
     * Visibility is re-evaluated when playback begins and on each content change, reading
     * isSeekable again each time.
     */
    final class SkipListener implements PlayerEventListener {
        @Override
        public void onPlaybackBegun() {
            updateVisibility();
        }

        @Override
        public void onContentChanged(int index, MediaItem mediaItem, BreakItem breakItem) {
            updateVisibility();
        }
    }
}
