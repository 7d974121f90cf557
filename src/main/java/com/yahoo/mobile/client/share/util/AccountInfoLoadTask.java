package com.yahoo.mobile.client.share.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The share library's main-thread handler: results of background loads are posted through it so
 * that listeners run on the UI thread.
 */
public final class AccountInfoLoadTask {

    private static volatile Handler handler;

    private AccountInfoLoadTask() {
    }

    /**
     * @return the process-wide handler of the main looper, created on first use.
     */
    public static Handler getHandler() {
        if (handler == null) {
            synchronized (AccountInfoLoadTask.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    /**
     * Runs the task on the main thread after the given delay.
     */
    public static boolean postDelayed(Runnable task, long delayMillis) {
        return getHandler().postDelayed(task, delayMillis);
    }
}
