package com.yahoo.executor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * task queue that runs tasks in a bounded thread pool; delayed tasks are
 * scheduled on a shared timer and submitted when due.
 */
public final class PooledTimerExecutor extends DelegatingExecutor {
    /**
     * One daemon timer is shared by all instances, so a slow timer task delays every instance's
     * delayed tasks.
     */
    private static Timer timer = new Timer("ExecutorQueue Global Timer", true);
    Executor executor;

    public PooledTimerExecutor(final String name, final int maxBlockingActorThreads) {
        super(name, null, true);

        final ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(120);
        // Keeps up to 8 threads and queues up to 120 tasks. Extra threads, up to maxBlockingActorThreads,
        // are only added when the queue is full and expire after 1 s idle.
        this.executor = new ThreadPoolExecutor(Math.min(8, maxBlockingActorThreads), maxBlockingActorThreads, 1000,
                TimeUnit.MILLISECONDS, queue);
    }

    @Override
    public final Future<Void> schedule(final Runnable task, final long delay) {
        final TaskFuture future = task instanceof TaskFuture ? (TaskFuture) task : new TaskFuture(this, task);
        final TimerTask timerTask = new TimerTask() {
            @Override
            public final void run() {
                future.actor.submit(future);
            }
        };

        // Prepared before the timer is armed, since a zero delay can fire immediately.
        future.prepare();

        timer.schedule(timerTask, delay);

        return future;
    }

    /**
     * enqueue task handler override
     */
    @Override
    protected final synchronized boolean enqueue(final TaskFuture task) {
        try {
            executor.execute(task);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

}
