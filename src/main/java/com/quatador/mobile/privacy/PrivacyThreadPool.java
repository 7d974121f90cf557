/*
 * Runs background tasks on one lazily created, process-wide pool sized to processor count plus
 * one, naming each thread with a running counter.
 */
package com.quatador.mobile.privacy;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

final class PrivacyThreadPool {

    private final ExecutorService executor;

    private PrivacyThreadPool() {
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                // threadCount counts threads this pool creates, so names run
                // PrivacyThreadPoolUtil-0, -1 and onward.
                return new Thread(r, "PrivacyThreadPoolUtil-" + threadCount++);
            }
        };

        // Core size is fixed at processors plus one: on 4 processors, 5 threads.
        executor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() + 1, factory);
    }

    /**
     * A task the executor rejects is dropped silently; the caller gets no signal.
     */
    public static void execute(@NonNull Runnable command) {
        try {
            getInstance().executor.execute(command);
        } catch (RejectedExecutionException ignore) {
        }
    }

    // region Singleton
    private static PrivacyThreadPool instance;
    int threadCount;

    @VisibleForTesting
    private static PrivacyThreadPool getInstance() {
        if (instance == null) createInstance();
        return instance;
    }

    private static synchronized void createInstance() {
        //Double Check
        if (instance == null) instance = new PrivacyThreadPool();
    }
    // endregion Singleton
}
