package com.dratemex.adaptive.bitrate.selection;

import android.os.Handler;

/**
 * Runs onTimedOut() on the handler once getTimeout() milliseconds after start(). start() again
 * reschedules it; cancel() drops a pending run.
 */
public abstract class TimeoutTask implements Runnable {
    private final Handler handler;

    protected TimeoutTask(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, getTimeout());
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public final void run() {
        onTimedOut();
    }

    public abstract long getTimeout();

    public abstract void onTimedOut();
}
