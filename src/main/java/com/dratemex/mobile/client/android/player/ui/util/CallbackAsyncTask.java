package com.dratemex.mobile.client.android.player.ui.util;

import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

/**
 * A parametrized {@link AsyncTask} that passes the result back to a callback interface.
 *
 * @param <T> The type of the computation result.
 */
public abstract class CallbackAsyncTask<T> extends AsyncTask {
    @Nullable
    private Callback2<T> callback;

    public interface Callback2<T> {
        /**
         * Called with the computation result if successful.
         *
         * @param result The result of the computation.
         */
        void onSuccess(T result);

        /**
         * Called with the exception if the computation was unsuccessful.
         * @param e The exception describing the error.
         */
        void onError(Throwable e);
    }

    public CallbackAsyncTask(Callback2<T> callback) {
        if (callback == null) {
            throw new NullPointerException("callback");
        }
        this.callback = callback;
    }

    /**
     * Runs on the background thread. Any Exception it throws is delivered to onError instead of
     * propagating.
     */
    @WorkerThread
    protected abstract T compute(Object... args) throws Exception;

    @Override
    protected Object doInBackground(Object[] args) {
        return runTask(args);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Dropping the callback releases the reference held by a cancelled task.
        callback = null;
    }

    @Override
    protected void onPostExecute(Object r) {
        AsyncResult result = (AsyncResult) r;
        super.onPostExecute(result);

        // Delivers on the main thread exactly once, to either onSuccess or onError, and never
        // after cancellation.
        if (!isCancelled()) {
            if (result.error != null) {
                callback.onError(result.error);
            } else {
                callback.onSuccess((T) result.value);
            }
        }
    }

    private AsyncResult<T> runTask(Object... args) {
        AsyncResult<T> result;

        try {
            T value = compute(args);
            result = new AsyncResult<>(value);
        } catch (Exception e) {
            // Only Exception is caught, so an Error thrown by compute escapes doInBackground.
            result = new AsyncResult<>(e);
        }

        return result;
    }
}
