package com.dratemex.mobile.client.android.player.ui.util;

import androidx.annotation.Nullable;

/**
 * A wrapper for holding the result or the exception of an asynchronous operation.
 */
public final class AsyncResult<T> {
    @Nullable
    // One of value or error field will be null, depending on the success of the operation.
    final T value;
    @Nullable
    final Exception error;

    /**
     * A null result still counts as success, since error stays null.
     */
    public AsyncResult(T result) {
        this.value = result;
        this.error = null;
    }

    /**
     * Passing null leaves both fields null, which reads as success with a null value.
     */
    public AsyncResult(Exception error) {
        this.error = error;
        this.value = null;
    }
}
