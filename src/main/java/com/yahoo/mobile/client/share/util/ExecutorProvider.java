/*
 * Builds one cached thread pool on the first call to getExecutor and returns that same pool on
 * every later call.
 */
package com.yahoo.mobile.client.share.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the process-wide executor for short background work (log setup, telemetry, cookie
 * callbacks).
 */
public final class ExecutorProvider {

    private static volatile ExecutorService executor;

    private ExecutorProvider() {
    }

    public static ExecutorService getExecutor() {
        // Double-checked locking: the volatile field plus a second check under the class lock
        // keeps concurrent first calls from creating two pools.
        if (executor == null) {
            synchronized (ExecutorProvider.class) {
                if (executor == null) {
                    final AtomicInteger count = new AtomicInteger();
                    executor = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "YShareExecutor-" + count.incrementAndGet());
                            // Daemon threads do not keep the JVM alive. Threads are named
                            // YShareExecutor-1, -2 and so on, in creation order.
                            t.setDaemon(true);
                            return t;
                        }
                    });
                }
            }
        }
        return executor;
    }
}
