package com.yahoo.mobile.client.android.yvideosdk;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background tasks (ad and metadata requests) on a small pool of its own, so they
 * don't queue behind the app's AsyncTasks.
 */
public class VideoSdkThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    @SafeVarargs
    public final <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(EXECUTOR, params);
    }
}
