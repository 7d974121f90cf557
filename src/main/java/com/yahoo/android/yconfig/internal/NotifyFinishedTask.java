/*
 * Calls onFinished on each registered ConfigListener, in the order setCallback added them. It
 * holds the listeners lock, so a setCallback call on another thread waits until the walk is done.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigListener;

final class NotifyFinishedTask implements Runnable {
    final YConfigImpl impl;

    NotifyFinishedTask(YConfigImpl impl) {
        this.impl = impl;
    }

    @Override
    public void run() {
        synchronized (impl.listeners) {
            for (ConfigListener cb : impl.listeners) {
                cb.onFinished();
            }
        }
    }
}
