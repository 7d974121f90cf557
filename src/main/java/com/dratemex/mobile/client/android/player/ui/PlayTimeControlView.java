/*
 * Shows elapsed time and total duration as text, hiding itself in some seekable states. bind()
 * registers three listeners on the bound player and the shared PlayerProgressRegistry:
 * stall-listener time updates, playback start and seek progress. They share the duration field and
 * the seek listener's seeking flag. While a seek is in progress, only the seek callbacks rewrite
 * the text, so regular time updates do not overwrite the scrub position. updateTime formats
 * milliseconds into clock text and updates the accessibility description with the same values.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener.PlaybackListenerBroadcaster;
import com.dratemex.mobile.client.android.player.listeners.StallListener.StallListenerBroadcaster;
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerProgressRegistry;

/**
 * This view displays the current play time and the duration of the active video.
 */
public class PlayTimeControlView extends AppCompatTextView implements PlayerAware {

    private VdmsPlayer player;
    /**
     * Last known total duration in milliseconds, set by time-change and playing callbacks and
     * reused by seek callbacks that only receive a play time.
     */
    private long duration;
    private final PlayTimeProgressListener playTimeListener = new PlayTimeProgressListener();
    private final PlayTimePlaybackListener playerListener = new PlayTimePlaybackListener();
    private final PlayTimeSeekListener seekListener = new PlayTimeSeekListener();
    private final PlayerProgressRegistry seekTracker;

    /**
     * Initializes the {@link PlayTimeControlView}.
     */
    @SuppressWarnings("WeakerAccess")
    public PlayTimeControlView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Initializes the {@link PlayTimeControlView}.
     */
    public PlayTimeControlView(final Context context, @Nullable final AttributeSet attrs,
                               final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.seekTracker = PlayerProgressRegistry.getInstance();

        // The layout editor gets sample values, 10000 and 25000 ms, shown as "00:10 / 00:25".
        if (isInEditMode()) {
            updateTime(10000, 25000);
        }
    }

    @Override
    public void bind(final VdmsPlayer player) {
        if (this.player != null) {
            this.player.removeStallListener(playTimeListener);
            this.player.removePlaybackListener(playerListener);
            seekTracker.removeListener(this.player, seekListener);
        }

        this.player = player;
        if (this.player == null) {
            // With no player the view is hidden, except in the layout editor, where the sample
            // text stays visible.
            if (!isInEditMode()) {
                this.setVisibility(GONE);
            }
            return;
        }

        // The view is shown only for non-seekable players; the listener callbacks later switch to
        // showing it unless playback has begun on a seekable player.
        this.setVisibility(!player.isSeekable() ? VISIBLE : GONE);

        // Uses getPositionInWindow() as the duration so the text is correct before the first
        // callback arrives.
        updateTime(this.player.getCurrentPosition(), this.player.getPositionInWindow());
        this.player.addStallListener(playTimeListener);
        this.player.addPlaybackListener(playerListener);
        seekTracker.addListener(this.player, seekListener);
    }

    final class PlayTimeProgressListener extends StallListenerBroadcaster {
        @Override
        public void onPlayTimeChanged(final long playTime, final long duration) {
            if (player == null) {
                return;
            }

            // Visible until playback has begun on a seekable player, for example a seekable video
            // that is already playing hides this text.
            PlayTimeControlView.this.setVisibility(player.hasPlaybackBegun() && player.isSeekable() ?
                    GONE : VISIBLE);
            PlayTimeControlView.this.duration = duration;

            // During a seek the seek listener owns the text, so only the stored duration is
            // refreshed here.
            if (!seekListener.seeking) {
                updateTime(playTime, duration);
            }
        }
    }

    final class PlayTimePlaybackListener extends PlaybackListenerBroadcaster {
        @Override
        public void onPlaying() {
            super.onPlaying();

            if (player == null) {
                return;
            }

            PlayTimeControlView.this.setVisibility(player.hasPlaybackBegun() && player.isSeekable() ?
                    GONE : VISIBLE);
            // Refreshes the stored duration from getPositionInWindow() so later seek updates
            // format against it.
            duration = player.getPositionInWindow();

            if (!seekListener.seeking) {
                updateTime(player.getCurrentPosition(), duration);
            }
        }
    }

    // Updates the displayed time during seeks and tracks whether a seek is in progress.
    final class PlayTimeSeekListener implements PlayerProgressRegistry.ProgressListener {

        /**
         * Read by the time-change and playing listeners to hold off their text updates while a
         * seek is in progress.
         */
        boolean seeking;

        @Override
        public void onTick(final long playTime) {
            updateTime(playTime, duration);
            this.seeking = true;
        }

        @Override
        public void onSeekStarted(final long playTime) {
            updateTime(playTime, duration);
        }

        @Override
        public void onSeekEnded(final long playTime) {
            updateTime(playTime, duration);
            // Clearing the flag lets the regular time callbacks drive the text again.
            this.seeking = false;
        }
    }

    /**
     * This method allows classes extending {@link PlayTimeControlView} to update the view with
     * updated player duration times.
     *
     * @param playerDuration The time into the video the user is at.
     * @param actualDuration The full duration of the video.
     */
    protected void updateTime(final long playerDuration, final long actualDuration) {
        // Millisecond values become whole seconds by integer division, e.g. 10999 ms gives 10.
        final int position = (int) playerDuration / 1000;
        final int duration = (int) actualDuration / 1000;
        // Any position of 0 seconds or less shows "00:00" without the duration; otherwise e.g. 10
        // and 25 seconds show "00:10 / 00:25".
        final String timeText = position <= 0 ? "00:00" :
                formatTime(position) + " / " + formatTime(duration);

        setText(timeText);
        AccessibilityAnnouncer.updateTimeRemaining(this, playerDuration, actualDuration);
    }

    /**
     * Hours appear only when nonzero and are not zero-padded, e.g. 3725 seconds gives 1 hour, 2
     * minutes, 5 seconds, "1:02:05", while 125 gives "02:05".
     */
    private static String formatTime(final int seconds) {
        int secondsLeft = seconds%60;
        int minutes = seconds/60;
        int minutesLeft = minutes%60;
        int hoursLeft = minutes/60;

        String hours = hoursLeft > 0 ? String.valueOf(hoursLeft) + ":" : "";

        return hours + String.format("%02d:%02d", minutesLeft, secondsLeft);
    }
}
