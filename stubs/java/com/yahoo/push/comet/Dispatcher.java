// Stand-in for the maker's Comet push client: runs callbacks on the main thread.
package com.yahoo.push.comet;

import android.os.Handler;
import android.os.Looper;

public final class Dispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Dispatcher() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
