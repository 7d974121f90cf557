package com.yahoo.analytics.impl;

import android.content.Context;

import com.yahoo.executor.ActorSystem;
import com.yahoo.analytics.tracking.model.NetworkStore;
import com.yahoo.analytics.tracking.model.Yi13nUtils;

import java.util.Properties;

/**
 * Serializer that rebuilds the network store and notifies its data refresh listeners.
 */
public final class StoreSerializer extends BaseSerializer {

    /**
     * Constructor for the store serializer object.
     *
     * @param threadName Thread name to kick off this serializer.
     * @param taskQueue The actor system/pool to execute the task in
     */
    public StoreSerializer(final String threadName, final ActorSystem taskQueue, final Properties config, final Context context) {
        super(threadName, taskQueue, config, context);
    }

    /**
     * Update the store object, and notify data refresh listeners.
     */
    protected final void rebuildStore() {
        // The rebuild itself happens inside the assertOnThread override.
        this.execute(new Runnable() {
            @Override
            public void run() {
                assertOnThread();
            }
        });
    }

    @Override
    protected final void assertOnThread() {
        super.assertOnThread();
        this.store = new NetworkStore(Yi13nUtils.getAppId(context), Yi13nUtils.getLocale(),
                Yi13nUtils.getDeviceId(context), Yi13nUtils.getMacAddress(context),
                Yi13nUtils.getAndroidId(context), Yi13nUtils.getNetworkInfo(context),
                Yi13nUtils.getBcookieSource(context));

        // notifyListeners submits a task, so listeners run after this task, not inside it.
        notifyListeners();
    }
}
