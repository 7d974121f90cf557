/*
 * Executor that records which thread is running its tasks, through a per-thread binding and an
 * owner-thread field that runOwned sets for the length of one task. While that thread is inside a
 * task, execute runs plain runnables inline and hands task futures to the parent rather than
 * queuing them. createSerialExecutor returns a SerialExecutor that starts paused: submitted tasks
 * collect until resume() brings the pause count to zero, then they are submitted here in order.
 */
package com.yahoo.executor;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * task executor that tracks the thread currently running its tasks and can
 * create serial sub-executors that start paused.
 */
public class ThreadConfinedExecutor extends AbstractTaskExecutor {
    /**
     * Static and thread-local, so each thread sees only the executor whose task it is currently
     * running.
     */
    private static final ThreadLocal<ThreadConfinedExecutor> currentExecutor = new ThreadLocal<ThreadConfinedExecutor>();

    /**
     * return the executor bound to the current thread, or null
     */
    public static ThreadConfinedExecutor current() {
        return currentExecutor.get();
    }

    /**
     * Written under this object's lock; it is null when no task is running and is restored to its
     * previous value after nested runs.
     */
    private Thread ownerThread;

    /**
     * create a confined executor reference with some arbitrary ActorSystem parent
     */
    public ThreadConfinedExecutor(final String name, final ActorSystem owner) {
        super(name, owner, false);
    }

    /**
     * on the owning thread, task futures are passed to the owner and other tasks run directly
     */
    @Override
    protected final void execute(final Runnable task) {
        synchronized (this) {
            // Checked under the lock, so a task that re-enters execute from its own thread is
            // handled here instead of being passed to the base queue.
            if (ownerThread == Thread.currentThread()) {
                if (task instanceof ActorSystem.TaskFuture) {
                    if (owner != null) {
                        owner.execute(task);
                    }
                } else {
                    task.run();
                }
                return;
            }
        }

        super.execute(task);
    }

    @Override
    public final Future<Void> submit(final Runnable task) {
        return super.submit(task);
    }

    /**
     * delayed enqueue handler
     */
    @Override
    public final Future<Void> schedule(final Runnable task, final long delay) {
        return super.schedule(task, delay);
    }

    /**
     * run the task with this executor bound to the current thread, restoring the previous binding afterwards.
     */
    @Override
    protected final boolean runOwned(final Runnable task) {
        final ThreadConfinedExecutor old;
        final Thread oldThread;
        synchronized (this) {
            old = currentExecutor.get();
            currentExecutor.set(this);

            oldThread = ownerThread;
            ownerThread = Thread.currentThread();
        }

        // The binding is restored on both the normal and the throwing path, so a failing task does
        // not leave this executor attached to the thread.
        try {
            runTask(task);
        } catch (final Throwable t) {
            synchronized (this) {
                ownerThread = oldThread;
                currentExecutor.set(old);
            }
            throw t;
        }

        synchronized (this) {
            ownerThread = oldThread;
            currentExecutor.set(old);
        }

        return true;
    }

    /** run the task only when called on the owning thread */
    @Override
    protected final void runInline(final Runnable task) {
        if (Thread.currentThread() == ownerThread) {
            task.run();
        }
    }

    /**
     * create a paused serial executor owned by this executor
     */
    protected final SerialExecutor createSerialExecutor(final String name) {
        return new SerialExecutor(name, this);
    }

    public final class SerialExecutor extends ActorSystem {
        private Deque<Runnable> pendingTasks = new LinkedList<Runnable>();
        /**
         * Starts at 1, so a new serial executor queues everything until resume() is called once.
         */
        private int pauseCount = 1;

        public SerialExecutor(final String name, final ThreadConfinedExecutor owner) {
            super(name, owner, true);
        }

        @Override
        public final void execute(final Runnable task) throws CancellationException {
            boolean fastEnqueue = false;
            synchronized (this) {
                // Only the flag is read under the lock; the owner call is made after the lock is
                // released.
                fastEnqueue = pauseCount == 0;
            }

            if (fastEnqueue) {
                owner.execute(task);
                return;
            }

            final TaskFuture future = new TaskFuture(owner, this.task);
            synchronized (this) {
                pendingTasks.add(future);
            }

            // block until the queued future has completed
            while (!future.isDone()) {
                try {
                    future.get();

                    break;
                } catch (final CancellationException ex) {
                    throw ex;
                } catch (final InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    final CancellationException cancelled = new CancellationException("interrupted while waiting");
                    cancelled.initCause(ex);
                    throw cancelled;
                } catch (final Exception ex) {
                    // other failures are ignored
                }
            }

            if (!runOwned(task)) {
                runTask(task);
            }

            future.actor.ignore(future);
        }

        @Override
        public final synchronized Future<Void> submit(final Runnable task) {
            if (this.pauseCount == 0) {
                return owner.submit(task);
            }

            // Queued until resume(); the returned future is the same object that is later
            // submitted to the owner.
            final TaskFuture future = new TaskFuture(this.owner, task) {
                @Override
                protected final void done() {
                    this.actor.ignore(this);
                }
            };
            pendingTasks.add(future);
            return future;
        }

        @Override
        public final synchronized Future<Void> schedule(final Runnable task, final long delay) {
            final TaskFuture future = new TaskFuture(this, task) {
                @Override
                protected final void done() {
                    this.actor.ignore(this);
                }
            };

            // Unlike submit, scheduling ignores the pause count and goes straight to the owner,
            // with a future whose actor is this serial executor.
            return owner.schedule(future, delay);
        }

        @Override
        public final void ignore(final Runnable task) {
        }

        /** resume runloop */
        public final synchronized void resume() {
            // Each resume undoes one pause. Only the call that reaches zero flushes the queue,
            // submitting pending tasks to the owner in insertion order and then replacing the
            // queue. With assertions disabled, a call at zero does nothing.
            assert pauseCount > 0;

            if (pauseCount > 0) {
                pauseCount -= 1;

                if (pauseCount == 0) {
                    for (final Runnable task : pendingTasks) {
                        owner.submit(task);
                    }
                    pendingTasks = new LinkedList<Runnable>();
                }
            }
        }
    }
}
