/*
 * Keeps an actor's tasks serial. With an owner, submit wraps each task in a TaskFuture and queues
 * it in pending, and next hands only the head to the owner. When that task finishes,
 * TaskFuture.run calls finished, which hands on the following one, so at most one task of this
 * actor is with the owner at a time. Without an owner, tasks go to a single thread created on
 * first use. schedule delays a task on a shared timer and then submits it, and execute submits and
 * blocks until the task has run.
 */
package com.yahoo.executor;

import java.util.ArrayDeque;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A serial actor: its tasks run one at a time, in the order queued, on its owner's threads (or on
 * a thread of its own when it has no owner).
 */
public abstract class AbstractTaskExecutor extends ActorSystem {

    /**
     * One daemon timer serves all instances; it only resubmits tasks, so the tasks themselves run
     * on actor threads.
     */
    private static final Timer timer = new Timer("AbstractTaskExecutor timer", true);

    private final ArrayDeque<TaskFuture> pending = new ArrayDeque<TaskFuture>();
    private boolean active;
    private ExecutorService ownThread;

    protected AbstractTaskExecutor(final String name, final ActorSystem owner, final boolean postOnCallerThread) {
        super(name, owner, postOnCallerThread);
    }

    @Override
    protected void execute(final Runnable task) {
        // An ownerless actor with postOnCallerThread runs the task at once on the caller's thread,
        // bypassing its own thread.
        if (owner == null && postOnCallerThread) {
            runInline(task);
            return;
        }
        final Future<Void> future = submit(task);
        boolean interrupted = false;
        // Interrupts don't end the wait: each is remembered and re-raised after the task has run.
        // A task's RuntimeException or Error is rethrown as is, and anything else is wrapped in a
        // RuntimeException.
        while (true) {
            try {
                future.get();
                break;
            } catch (final InterruptedException e) {
                interrupted = true;
            } catch (final ExecutionException e) {
                final Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Future<Void> submit(final Runnable task) {
        // A TaskFuture already bound here, such as one resubmitted by schedule's timer, is queued
        // as is, so the Future the caller holds is the one that runs.
        final TaskFuture future = task instanceof TaskFuture && ((TaskFuture) task).actor == this
                ? (TaskFuture) task : new TaskFuture(this, task);
        if (owner == null) {
            if (!enqueue(future)) {
                future.cancel(false);
            }
            return future;
        }
        final boolean start;
        // Only the submitter that finds the actor idle starts the chain; later submitters just
        // queue.
        synchronized (pending) {
            pending.add(future);
            start = !active;
            active = true;
        }
        if (start) {
            next();
        }
        return future;
    }

    @Override
    public Future<Void> schedule(final Runnable task, final long delay) {
        final TaskFuture future = task instanceof TaskFuture ? (TaskFuture) task : new TaskFuture(this, task);
        future.prepare();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A task cancelled during the delay is never submitted.
                if (!future.isCancelled()) {
                    future.actor.submit(future);
                }
            }
        }, delay);
        return future;
    }

    /** Runs a task of an ownerless executor on its own thread. */
    @Override
    protected boolean enqueue(final TaskFuture task) {
        synchronized (this) {
            if (ownThread == null) {
                ownThread = Executors.newSingleThreadExecutor();
            }
        }
        ownThread.execute(task);
        return true;
    }

    @Override
    void finished(final TaskFuture task) {
        // Called from TaskFuture.run's finally block, so a task that throws still releases the
        // next one.
        if (owner != null) {
            next();
        }
    }

    /** Hands the head of the queue to the owner, or goes idle. */
    private void next() {
        final TaskFuture head;
        synchronized (pending) {
            head = pending.poll();
            // An empty queue marks the actor idle, so the next submit restarts the chain;
            // owner.submit is called outside the lock.
            if (head == null) {
                active = false;
                return;
            }
        }
        owner.submit(head);
    }
}
