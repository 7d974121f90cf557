package com.dratemex.mobile.client.android.player.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a clock (pun not intended) that used to notify registered listeners when
 * time has passed since the start() method call is made.
 *
 * It usually notifies the listeners every second.
 */
public class PeriodicClock {

  private static final String logTag = "a";

  private final Handler handler;
  /**
   * Period with which the listeners are notified.
   */
  private final long intervalMillis;
  /**
   * Keep track of the listeners
   */
  public final List<TickListener> listeners = new ArrayList<>();
  /**
   * Label of the clock
   */
  private final String label;
  /**
   * Keep track of the running status of the clock.
   */
  private boolean running;

  /**
   * A single runnable instance is reused, so removeCallbacks in stop() cancels whichever tick is
   * currently pending.
   */
  private final TickRunnable tickRunnable = new TickRunnable();

  @VisibleForTesting
  private PeriodicClock(final String label,
                       long intervalMillis,
                       final Handler handler) {
    this.label = label;
    this.intervalMillis = intervalMillis;
    this.handler = handler;
  }

  /**
   * Constructor
   * @param label
   * @param intervalMillis unused; the clock ticks every second.
   */
  public PeriodicClock(final String label,
                       long intervalMillis) {
    // The handler uses the main looper, so every onTick call runs on the main thread.
    this(label, 1000, new Handler(Looper.getMainLooper()));
  }

  public final void addListener(TickListener listener) {
    listeners.add(listener);
  }

  public final boolean hasListener(TickListener tickListener) {
    return !listeners.isEmpty() && listeners.contains(tickListener);
  }

  /**
   * Start the clock.
   * @param firstTimestampMillis unused.
   */
  public final void start(long firstTimestampMillis) {
    // A second start while running is ignored, so at most one tick chain is ever posted.
    if(!running) {
      running = true;
      handler.postDelayed(tickRunnable, 1000);
    } else {
      Log.i(logTag, "Clock is running already!");
    }
  }

  public final void stop() {
    if(running) {
      running = false;
      handler.removeCallbacks(tickRunnable);
    } else {
      Log.i(logTag, "Cannot stop! Clock is not running!");
    }
  }

  final class TickRunnable implements Runnable {

    @Override
    public final void run() {
      // Listeners are iterated directly, so adding or removing a listener from inside onTick
      // throws ConcurrentModificationException.
      for (TickListener tickListener : listeners) {
        String clockLabel = label;
        tickListener.onTick();
      }
      // The runnable re-posts itself, so ticks continue until stop() removes the pending callback.
      // Each period is counted from after the listeners return.
      handler.postDelayed(this, intervalMillis);
    }
  }

  public interface TickListener {
    /**
     * Notification that period of time has passed since start() method call.
     */
    void onTick();
  }
}
