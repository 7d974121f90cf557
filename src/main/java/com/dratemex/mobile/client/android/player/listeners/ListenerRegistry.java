package com.dratemex.mobile.client.android.player.listeners;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for managing registered listeners
 *
 * @param <T> type of the listener
 */
public abstract class ListenerRegistry<T> {
    /**
     * Internal listener registry
     */
    protected final CopyOnWriteArrayList<T> mListeners;

    /**
     * Creates a registry without listeners
     */
    public ListenerRegistry() {
        // Every add or remove copies the backing array, which keeps iteration during dispatch
        // lock-free.
        mListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Constructor
     *
     * @param listeners the listeners to bootstrap the initial listeners
     */
    public ListenerRegistry(final ArrayList<T> listeners) {
        // The given list is copied, and duplicates in it are kept because the constructor does not
        // filter them.
        mListeners = new CopyOnWriteArrayList<>(listeners);
    }

    /**
     * Register a new listener
     *
     * @param listener new listener
     */
    public void registerListener(T listener) {
        // A listener that is already present by equals is not added again, so it is called once
        // per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Unregister the listener
     *
     * @param listener the listener to remove
     */
    public void unregisterListener(T listener) {
        mListeners.remove(listener);
    }

    /**
     * Destroy the listeners
     */
    public void destroy() {
        mListeners.clear();
    }

    /**
     * Returns whether there are any listener
     *
     * @return {@code true} there were no registered listeners.
     */
    public boolean isEmpty() {
        return mListeners.isEmpty();
    }
}
