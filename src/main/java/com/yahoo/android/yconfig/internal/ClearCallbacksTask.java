/*
 * Empties impl.fetchCallbacks while holding that list's lock. FetchCallback.onFinished posts it to
 * the main handler only when notifyCallbacks is set.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigObserver;

final class ClearCallbacksTask implements Runnable {

    final YConfigImpl impl;

    ClearCallbacksTask(YConfigImpl impl) {
        this.impl = impl;
    }

    @Override
    public void run() {
        synchronized (impl.fetchCallbacks) {
            for (ConfigObserver cb : impl.fetchCallbacks) {
            }
            // Clearing under the same lock the notify tasks take means none of them can be walking
            // the list while it is emptied.
            impl.fetchCallbacks.clear();
        }
    }
}
