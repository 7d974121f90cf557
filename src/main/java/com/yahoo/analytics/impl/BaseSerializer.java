package com.yahoo.analytics.impl;

import android.content.Context;

import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;
import com.yahoo.analytics.tracking.model.Callbacks.CompletionCallback;
import com.yahoo.analytics.tracking.model.Listeners.DataRefreshListener;
import com.yahoo.analytics.tracking.model.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The base serializer provides common functionality for serializers
 * <p/>
 * All serializers should be confined to a single thread and each should assert
 */
public abstract class BaseSerializer extends ThreadConfinedExecutor {

    /**
     * context object
     */
    final protected Context context;

    /**
     * A reference to the store data structure
     */
    protected Store store;

    /**
     * Configuration properties
     */
    final protected Properties properties;

    /**
     * A list of data refresh listeners
     */
    protected List<DataRefreshListener> listeners = new ArrayList<DataRefreshListener>();

    /**
     * Constructor for the serializer object. Sub-classes require a tag to be specified.
     *
     * @param tag      the tag for the thread.
     * @param executor the actor system that will service this worker.
     */
    public BaseSerializer(final String tag, final ActorSystem executor, Properties properties, Context context) {
        // Subclasses keep store and listeners consistent by touching them only from tasks on this
        // executor.
        super(tag, executor);
        this.properties = properties;
        this.context = context;
    }

    /**
     * Confirm that the Serializer object is on the correct thread.
     */
    protected void assertOnThread() {
        // Java assertions only run when enabled, so this check may be skipped entirely. Subclasses
        // may override this to do more than check.
        assert (ThreadConfinedExecutor.current() == this);
    }

    /**
     * Notify the listeners that the data has changed.
     */
    protected final void notifyListeners() {
        final BaseSerializer self = this;

        // The store is passed with this serializer as source, so receivers can tell senders apart;
        // TransferManager dispatches on the source type.
        this.submit(new Runnable() {
            @Override
            public void run() {
                for (DataRefreshListener i : listeners) {
                    i.onNotification(self, store);
                }
            }
        });
    }

    /**
     * Add a DataRefreshListener to the current serializer.
     *
     * @param listener A listener to register.
     */
    protected final void addListener(final DataRefreshListener listener) {
        // Null listeners are dropped here, so the notification loops never see null.
        if (listener == null) {
            return;
        }

        this.execute(new Runnable() {
            @Override
            public void run() {
                listeners.add(listener);
            }
        });
    }

    /**
     * Check the thread, then run a completion callback (if specified) on this executor.
     *
     * @param callback Complete callback to execute.
     */
    protected void runThenNotify(final CompletionCallback callback) {
        this.submit(new Runnable() {
            @Override
            public void run() {
                // This calls the possibly overridden assertOnThread; in StoreSerializer that also
                // rebuilds the store.
                assertOnThread();

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Return the store object.
     *
     * @return Reference to the internal store object, or null if the entry selected cannot be found.
     */
    public final Store getStore() {
        // The one-element array lets the runnable hand back a value. It holds the store only once
        // the task has run.
        final Store[] holder = new Store[1];
        this.execute(new Runnable() {
            @Override
            public void run() {
                holder[0] = store;
            }
        });

        return holder[0];
    }
}
