package com.yahoo.mobile.client.android.yvideosdk.network.source;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of values that listeners register with. The source starts when its first listener
 * registers and stops when its last one unregisters; values and errors go to every listener.
 */
public abstract class DataSource<T> {

    public interface DataSourceListener<T> {
        void onNext(T value);

        void onError(Exception e);
    }

    // Copied on write, so a listener may unregister itself while being notified.
    private final CopyOnWriteArrayList<DataSourceListener<T>> listeners = new CopyOnWriteArrayList<>();

    private boolean hasError;

    public abstract void start();

    public abstract void stop();

    public void register(final DataSourceListener<T> listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            hasError = false;
            start();
        }
    }

    public void unregister(final DataSourceListener<T> listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            stop();
        }
    }

    /**
     * True when the last thing the source reported was an error.
     */
    public boolean hasError() {
        return hasError;
    }

    protected void onNext(final T value) {
        hasError = false;
        for (DataSourceListener<T> listener : listeners) {
            listener.onNext(value);
        }
    }

    protected void onError(final Exception e) {
        hasError = true;
        for (DataSourceListener<T> listener : listeners) {
            listener.onError(e);
        }
    }
}
