package com.quatador.mobile.shadowfax;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Factory for creating instances of ThreadPoolExecutor.
 */

final class ExecutorFactory {

    /**
     * The atomic counter gives each executor a distinct thread name, e.g.
     * "SingleThreadPoolExecutor-0" and then "-1", even when executors are created concurrently.
     */
    static AtomicInteger threadCounter = new AtomicInteger(0);

    /**
     * Create a ThreadPoolExecutor.
     *
     * @return ThreadPoolExecutor
     */
    static ThreadPoolExecutor newExecutor() {
        final NamedThreadFactory namedThreadFactory = new NamedThreadFactory("SingleThreadPoolExecutor-" + threadCounter.getAndIncrement());
        // One core and one max thread over an unbounded queue: tasks run strictly one at a time in
        // order, and submissions are never rejected for lack of capacity. The zero keep-alive
        // applies only to threads above the core size.
        return new ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                namedThreadFactory);
    }

    /**
     * Thread factory to use when creating ThreadPoolExecutors.
     */
    final static class NamedThreadFactory implements ThreadFactory {

        private String name = null;

        /**
         * Create a thread factory with the given thread name.
         *
         * @param name thread name
         */
        public NamedThreadFactory(String name) {
            this.name = name;
        }

        /**
         * Create a new thread.
         *
         * @param runnable runnable object to use
         * @return instance of thread
         */
        @Override
        public final Thread newThread(Runnable runnable) {
            // Every thread from one factory gets the same name, including a worker that replaces
            // one that died.
            Thread thread = new Thread(runnable, name);

            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public final void uncaughtException(Thread thread, Throwable ex) {
                    // Only the thread name is logged. The pool replaces the dead worker for later
                    // tasks.
                    Log.error("ShadowfaxNamedThreadFactory",
                            "Uncaught exception on background thread: " + thread.getName());
                }
            });

            return thread;
        }
    }
}
