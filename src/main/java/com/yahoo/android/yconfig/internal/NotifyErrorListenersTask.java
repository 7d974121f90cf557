package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.ConfigListener;

/**
 * Runs on the main thread and tells every ConfigListener of the error, holding the listeners lock.
 */
final class NotifyErrorListenersTask implements Runnable {
    final YConfigImpl impl;
    final ConfigException exception;

    NotifyErrorListenersTask(YConfigImpl impl, ConfigException exception) {
        this.impl = impl;
        this.exception = exception;
    }

    @Override
    public void run() {
        synchronized (impl.listeners) {
            for (ConfigListener cb : impl.listeners) {
                cb.onError(exception);
            }
        }
    }
}
