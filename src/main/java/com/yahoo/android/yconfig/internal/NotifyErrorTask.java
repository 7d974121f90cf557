/*
 * Carries one fetch's ConfigException and walks impl.fetchCallbacks while holding that list's
 * lock. FetchCallback.onError posts it to the main handler only when notifyCallbacks is set, after
 * NotifyErrorListenersTask.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.android.yconfig.ConfigObserver;

final class NotifyErrorTask implements Runnable {

    final YConfigImpl impl;
    final ConfigException exception;

    NotifyErrorTask(YConfigImpl impl, ConfigException exception) {
        this.impl = impl;
        this.exception = exception;
    }

    @Override
    public void run() {
        synchronized (impl.fetchCallbacks) {
            for (ConfigObserver cb : impl.fetchCallbacks) {
                ConfigException error = exception;
            }
        }
    }
}
