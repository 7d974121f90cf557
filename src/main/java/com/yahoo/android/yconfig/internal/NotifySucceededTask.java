/*
 * Calls onSucceeded on each registered ConfigListener, in order, on the main looper that
 * FetchCallback.onSucceeded posts to. It holds the listeners lock that setCallback also takes.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigListener;

final class NotifySucceededTask implements Runnable {
    final YConfigImpl impl;

    NotifySucceededTask(YConfigImpl impl) {
        this.impl = impl;
    }

    @Override
    public void run() {
        synchronized (impl.listeners) {
            for (ConfigListener cb : impl.listeners) {
                cb.onSucceeded();
            }
        }
    }
}
