/*
 * Receives fetch results through the FetchListener interface and moves them to the main thread by
 * posting tasks to impl.mainHandler. YConfigImpl.reset passes it in a FetchContext with
 * notifyCallbacks false, so only ConfigListeners hear about the fetch. With notifyCallbacks true,
 * each event also posts a task that works on fetchCallbacks. onSucceeded stores the fetch time,
 * and onFinished clears the fetching flag so reset() can start again. onFinished then wakes
 * threads waiting on YConfigImpl.fetchLock.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigException;
import com.yahoo.mobile.client.share.logging.Log;

final class FetchCallback implements FetchListener {
    private static final String TAG = "YCONFIG";

    final YConfigImpl impl;
    final boolean notifyCallbacks;

    FetchCallback(YConfigImpl impl, boolean notifyCallbacks) {
        this.impl = impl;
        this.notifyCallbacks = notifyCallbacks;
    }

    @Override
    public void onSucceeded() {
        if (impl.settings.debugLogging) {
            Log.debug(TAG, "Fetch succeeded");
        }

        if(!notifyCallbacks) {
            impl.settings.setLastFetchTime(System.currentTimeMillis());
            impl.mainHandler.post(new NotifySucceededTask(impl));

        } else {
            impl.settings.setLastFetchTime(System.currentTimeMillis());
            impl.mainHandler.post(new NotifySucceededTask(impl));
            impl.settings.setLastFetchTime(System.currentTimeMillis());
            impl.mainHandler.post(new NotifyCallbacksTask(impl));
        }
    }

    @Override
    public void onFinished() {
        if (impl.settings.debugLogging) {
            Log.debug(TAG, "Fetch finished");
        }

        if(!notifyCallbacks) {
            // updated is what isEnabled() returns. fetching must be cleared here, because reset()
            // returns early while it is true.
            impl.updated = true;
            impl.fetching = false;
            impl.mainHandler.post(new NotifyFinishedTask(impl));

        } else {
            impl.updated = true;
            impl.fetching = false;
            impl.mainHandler.post(new NotifyFinishedTask(impl));
            // This is posted after NotifyFinishedTask on the same handler, so the list is emptied
            // only after the finish listeners have run.
            impl.mainHandler.post(new ClearCallbacksTask(impl));
        }

        // fetchLock is the same object getConfig gives each ConfigValue. notifyAll must be called
        // while holding its monitor, or it throws IllegalMonitorStateException.
        synchronized (YConfigImpl.fetchLock) {
            YConfigImpl.fetchLock.notifyAll();
        }

    }

    @Override
    public void onError(ConfigException exception) {
        if (impl.settings.debugLogging) {
            Log.debug(TAG, "Error occured while fetching:" + exception);
        }

        if (!notifyCallbacks) {
            impl.mainHandler.post(new NotifyErrorListenersTask(impl, exception));

        } else {
            impl.mainHandler.post(new NotifyErrorListenersTask(impl, exception));
            impl.mainHandler.post(new NotifyErrorTask(impl, exception));
        }
    }
}
