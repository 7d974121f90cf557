package com.yahoo.executor;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Base of the executor tree: an actor runs its tasks one after another, on threads lent by its
 * owner; an actor without owner runs them itself (see AbstractTaskExecutor and
 * PooledTimerExecutor).
 */
public abstract class ActorSystem {

    protected final String name;
    protected final ActorSystem owner;
    /** The owner, under the name the cookie actors use for it. */
    protected final ActorSystem executor;
    protected final boolean postOnCallerThread;

    /**
     * A task that does nothing: queued as a place holder where a caller only waits for its turn.
     */
    protected final Runnable task = new Runnable() {
        @Override
        public void run() {
        }
    };

    protected ActorSystem(final String name, final ActorSystem owner, final boolean postOnCallerThread) {
        this.name = name;
        this.owner = owner;
        this.executor = owner;
        this.postOnCallerThread = postOnCallerThread;
    }

    /** Runs the task in this actor's turn and returns once it has run. */
    protected abstract void execute(final Runnable task);

    /** Queues the task to run in this actor's turn. */
    public abstract Future<Void> submit(final Runnable task);

    /** Queues the task after delay milliseconds. */
    public abstract Future<Void> schedule(final Runnable task, final long delay);

    /** Called when a task queued here is no longer wanted (done or cancelled elsewhere). */
    public void ignore(final Runnable task) {
    }

    /** Hands a queued task on to be run; false when it could not be taken. */
    protected boolean enqueue(final TaskFuture task) {
        return false;
    }

    /**
     * Runs the task bound to this actor; false when this actor does not bind tasks to threads.
     */
    protected boolean runOwned(final Runnable task) {
        return false;
    }

    protected void runInline(final Runnable task) {
        task.run();
    }

    protected final void runTask(final Runnable task) {
        task.run();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + ")";
    }

    /**
     * A queued task: the Future handed back by submit and schedule, run by the actor that owns it.
     */
    public static class TaskFuture extends FutureTask<Void> {
        public final ActorSystem actor;

        public TaskFuture(final ActorSystem actor, final Runnable task) {
            super(task, null);
            this.actor = actor;
        }

        /** A task that threw is logged, since nobody may ever call get on its future. */
        private void reportFailure() {
            if (isDone() && !isCancelled()) {
                try {
                    get();
                } catch (java.util.concurrent.ExecutionException e) {
                    android.util.Log.e("ActorSystem", actor + ": task failed", e.getCause());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        /** Called before the task is handed to a timer. */
        void prepare() {
        }

        @Override
        public void run() {
            final Runnable body = new Runnable() {
                @Override
                public void run() {
                    TaskFuture.super.run();
                }
            };
            try {
                if (!actor.runOwned(body)) {
                    body.run();
                }
                reportFailure();
            } finally {
                actor.finished(this);
            }
        }
    }

    /** Called after one of this actor's tasks has run. */
    void finished(final TaskFuture task) {
    }
}
