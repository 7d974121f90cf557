/*
 * Adapts a background bitmap task to the BitmapLoader contract. Each load call starts one task and
 * routes its success or failure to the caller's LoadCallback. It returns a Cancelable that cancels
 * that same task.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dratemex.mobile.client.android.player.ui.util.CallbackAsyncTask;
import com.dratemex.mobile.client.android.player.ui.util.GetBitmapTask;

public final class AsyncBitmapLoader implements BitmapLoader {

    private final Context context;

    public AsyncBitmapLoader(Context context) {
        this.context = context;
    }

    @Override
    public final Cancelable load(final String url, final LoadCallback callback) {
        CallbackAsyncTask.Callback2<Bitmap> listener = new CallbackAsyncTask.Callback2<Bitmap>() {
            @Override
            public final void onSuccess(Bitmap result) {
                callback.onLoadingComplete(url, result);
            }

            @Override
            public final void onError(Throwable e) {
                // The throwable is wrapped because LoadCallback only accepts an Exception, while
                // the task reports any Throwable.
                callback.onLoadFailed(new RuntimeException(e));
            }
        };
        final GetBitmapTask task = new GetBitmapTask(context, url, listener);
        // Runs on the shared thread pool, so several loads can proceed at once instead of queuing
        // behind each other.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return new Cancelable() {
            @Override
            public final void cancel() {
                task.cancel(true);
            }
        };
    }
}
