/*
 * Walks impl.fetchCallbacks while holding that list's lock, the same lock ClearCallbacksTask
 * takes. FetchCallback.onSucceeded posts it to the main handler after NotifySucceededTask, and
 * only when notifyCallbacks is set.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigObserver;

final class NotifyCallbacksTask implements Runnable {

    final YConfigImpl impl;

    NotifyCallbacksTask(YConfigImpl impl) {
        this.impl = impl;
    }

    @Override
    public void run() {
        synchronized (impl.fetchCallbacks) {
            for (ConfigObserver cb : impl.fetchCallbacks) {
            }
        }
    }
}
