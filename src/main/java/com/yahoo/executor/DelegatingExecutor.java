/*
 * Executor whose execute, submit and schedule simply defer to the base task executor. Its
 * constructor passes the base class the name, a null owner and true.
 */
package com.yahoo.executor;

import java.util.concurrent.Future;

public class DelegatingExecutor extends AbstractTaskExecutor {
    DelegatingExecutor(final String name, final ActorSystem owner, final boolean postOnCallerThread) {
        super(name, null, true);
    }

    @Override
    public final void execute(final Runnable task) {
        super.execute(task);
    }

    @Override
    public final Future<Void> submit(final Runnable task) {
        return super.submit(task);
    }

    @Override
    public Future<Void> schedule(final Runnable task, final long delay) {
        return super.schedule(task, delay);
    }
}
