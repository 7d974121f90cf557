/*
 * Drives a marked seek bar from a bound player's play-time callbacks and turns user drags into
 * seeks. Binding swaps three listeners on the player: a stall listener refreshes max, progress,
 * buffered secondary progress and visibility; a buffer listener times completed scrubs for
 * telemetry; a playback listener rebuilds ad-break markers on content change. During a drag the
 * bar pauses the player and forwards positions to the shared progress registry's listeners for
 * that player. When the drag ends it seeks, and resumes if the player had been playing.
 * seekPosition and seekStartTime are shared between the drag callbacks and the buffer listener,
 * with -1 meaning no scrub is in progress.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.SeekBar;

import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.listeners.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackListener;
import com.dratemex.mobile.client.android.player.listeners.StallListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.AccessibilityAnnouncer;
import com.dratemex.mobile.client.android.player.ui.widget.EmptySeekBarListener;
import com.dratemex.mobile.client.android.player.ui.widget.MarkedSeekBar;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerProgressRegistry;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A {@link SeekBarControlView} is a {@link MarkedSeekBar} extension that binds to
 * a {@link VdmsPlayer} and updates its progress according to the playback.
 * It also supports seeking (scrubbing).
 *
 * A {@link VdmsPlayer} can be bound or unbound at any time.
 *
 * A {@link VdmsPlayer#getBufferedDuration()} value is used as a SeekBar max value, while
 * {@link VdmsPlayer#getPositionInWindow()} is used to determine the progress.
 *
 * To refresh the playback progress, {@link SeekBarControlView} registers 
 * event listeners on the {@link VdmsPlayer} it is bound to.
 * These listeners are removed on unbind. 
 *
 * This class also registers metrics related to scrub events (when user seeks in the video)
 */

public class SeekBarControlView extends MarkedSeekBar implements PlayerAware {
    /**
     * Used in updateProgress to pace the accessibility focus event to roughly once per ten seconds
     * of playback.
     */
    private static final long oneSecondMillis = TimeUnit.SECONDS.toMillis(1L);
    private static final long tenSecondsMillis = TimeUnit.SECONDS.toMillis(10L);
    private VdmsPlayer player;
    private final PlayTimeListener playTimeListener = new PlayTimeListener();
    private final PlayerAnalyticsTracker eventTracker = new PlayerAnalyticsTracker();
    /**
     * Process-wide registry whose listenersByPlayer maps each player to the progress listeners
     * notified of user drags below.
     */
    private final PlayerProgressRegistry adBreaksManager2 = PlayerProgressRegistry.getInstance();
    private final SeekListener seekListener = new SeekListener();
    private final ContentListener contentListener = new ContentListener();

    // metrics related variables

    // time when user started seeking
    private long seekStartTime = -1L;
    // position in the video when user started seeking
    private long seekPosition = -1L;

  public SeekBarControlView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SeekBarControlView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOnSeekBarChangeListener(new EmptySeekBarListener() {
      // Set at drag start so onStopTrackingTouch resumes playback only if the player was playing
      // or buffering before the pause.
      private boolean wasPlaying;

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Runs on every progress change, including playback ticks, so enabled state and ad-break
        // markers are recomputed at tick rate.
        updateEnabled();

        if(player==null){
          return;
        }

        // Programmatic updates from playback ticks are not forwarded; only drag positions reach
        // the registry listeners.
        if (fromUser) {
          // notify the seek listeners registered for this player
          if (adBreaksManager2.listenersByPlayer.containsKey(player)) {
            for (PlayerProgressRegistry.ProgressListener listener
                : adBreaksManager2.listenersByPlayer.get(player).iterable()) {
              listener.onTick(progress);
            }
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        resetSeekState();

        if (player == null) {
          return;
        }

        // Marks a scrub as active; SeekListener only times and reports a seek while this is not
        // -1.
        seekPosition = seekBar.getProgress();
        if (adBreaksManager2.listenersByPlayer.containsKey(player)) {
          for (PlayerProgressRegistry.ProgressListener listener
              : adBreaksManager2.listenersByPlayer.get(player).iterable()) {
            listener.onSeekStarted(seekPosition);
          }
        }
        wasPlaying = player.getCapabilities().isPlaying() || player.isBuffering();
        // This pause is undone only by the play() call in onStopTrackingTouch, and only when
        // wasPlaying was set.
        player.pause();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);

        if (player == null) {
          resetSeekState();
          return;
        }

        long progress = seekBar.getProgress();
        if (adBreaksManager2.listenersByPlayer.containsKey(player)) {
          for (PlayerProgressRegistry.ProgressListener listener
              : adBreaksManager2.listenersByPlayer.get(player).iterable()) {
            listener.onSeekEnded(progress);
          }
        }
        // seekPosition is left set so SeekListener can report this seek; onSeekComplete clears it.
        player.seekToOffset(progress);
        if (wasPlaying) {
          wasPlaying = false;
          player.play();
        }
      }
    });
  }

  private void resetSeekState() {
      seekStartTime = -1L;
      seekPosition = -1L;
  }
  private void updateEnabled() {
    // Disabled when unbound or when getContentType() returns 1.
    setEnabled(player != null && player.getContentType() != 1);
    updateAdBreaks();
  }

  @Override public void drawableStateChanged() {
    super.drawableStateChanged();
      Drawable drawable = getProgressDrawable();
      if (!isEnabled() && drawable != null) {
          // Alpha 255 is fully opaque, so the progress drawable keeps its normal look while the
          // bar is disabled.
          drawable.setAlpha(255);
      }
  }

  @Override
  public void bind(VdmsPlayer player) {
      if (this.player != null) {
          this.player.removeStallListener(playTimeListener);
          this.player.removeBufferListener(seekListener);
          this.player.removePlaybackListener(contentListener);
      }
      // Clears any half-finished scrub so a seek on the new player is not reported with the old
      // start values.
      resetSeekState();
      this.player = player;
      updateEnabled();
      if (player == null) {
          setOnClickListener(null);
          return;
      }
      setVisibility(player.isSeekable() ? GONE : VISIBLE);
      // Seeds the bar at bind time; later values arrive through PlayTimeListener. Millisecond
      // values are narrowed to int for the SeekBar range.
      updateProgress((int) player.getPositionInWindow(), (int) player.getBufferedDuration());
      player.addStallListener(playTimeListener);
      player.addBufferListener(seekListener);
      player.addPlaybackListener(contentListener);
  }

  private void updateProgress(int progress, int duration) {
      // A SeekBar max of 0 would leave no range, so an empty timeline becomes max 1 with progress
      // 0.
      if (progress == 0 && duration == 0) {
          setMax(1);
          setProgress(0);
      } else {
          setMax(duration);
          setProgress(progress);
      }
      long progressMillis = progress;
      long durationMillis = duration;
      AccessibilityAnnouncer.updateTimeRemaining(this, progressMillis, durationMillis);
      // Example: at 20500 ms, 20500 % 10000 = 500 ≤ 1000, so focus is announced; at 25000 ms the
      // remainder 5000 is too large. Anything under 1000 ms is skipped.
      if (progressMillis >= oneSecondMillis && progressMillis % tenSecondsMillis <= oneSecondMillis) {
          sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
      }
  }

  private void updateAdBreaks() {
      if (player == null) {
          setAdBreaksManager(null);
          return;
      }

      final VdmsPlayer.IntegerOptionSet options = player.getTrackSelectionOptions();
      if (options == null) {
          setAdBreaksManager(null);
          return;
      }

      // Markers come from the player's track selection options: option ids are the break
      // positions, and a position counts as passed when the set contains it. The options object is
      // captured, so markers follow it until the next call.
      setAdBreaksManager(new AdBreaksManager() {
          @Override
          public boolean isBreakPassed(Integer adPosition) {
              return options.containsOption(adPosition);
          }

          @Override
          public List<Integer> getAdBreaks() {
              return options.getOptionIds();
          }
      });
  }

    final class PlayTimeListener extends StallListener.StallListenerBroadcaster {

      @Override
      public void onPlayTimeChanged(long time, long duration) {
          if (player == null) {
              return;
          }

          setVisibility(player.isSeekable() ? GONE : VISIBLE);
          updateProgress((int) time, (int) duration);
          // Secondary progress shows how far buffering reaches: the current position plus the
          // buffered-ahead time.
          setSecondaryProgress((int)(player.getPositionInWindow() + player.getBufferedAhead()));
      }
  }

    final class ContentListener extends PlaybackListener.PlaybackListenerBroadcaster {
        @Override
        public void onContentChanged(int index, MediaItem mediaItem, BreakItem breakItem) {
            updateAdBreaks();
        }
    }

  // gathers metrics on seek events
  final class SeekListener extends BufferListener.BufferListenerBroadcaster {
      @Override
      public void onSeekStart(long position, long safePosition) {
          super.onSeekStart(position, safePosition);
          // Only seeks that follow a user drag start the timer; other seeks leave seekPosition at
          // -1.
          if (seekPosition != -1L) {
              seekStartTime = SystemClock.elapsedRealtime();
          }
      }

      @Override
      public void onSeekComplete(long safePosition) {
          if (player != null && getVisibility() == VISIBLE && seekPosition != -1L) {
              long now = SystemClock.elapsedRealtime();
              // Example: a drag from 65000 ms landing at 125000 ms reports 65 and 125 seconds,
              // along with the elapsed milliseconds between seek start and completion.
              player.reportTelemetryEvent(new PlaybackScrubEvent(now - seekStartTime,
                      TimeUnit.MILLISECONDS.toSeconds(seekPosition),
                      TimeUnit.MILLISECONDS.toSeconds(safePosition),
                      TimeUnit.MILLISECONDS.toSeconds(player.getWatchedTimeMs())));
          }
          // Reset on every completion so the next seek is not attributed to this scrub.
          resetSeekState();
      }
  }
}
