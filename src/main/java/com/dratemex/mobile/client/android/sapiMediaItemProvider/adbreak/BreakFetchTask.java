/*
 * Runs an ad-break request on a background thread and reports the result to a BreakCallback on the
 * main thread, while racing it against a timeout posted on the given handler. onPreExecute posts a
 * runnable that cancels the task and reports null after timeoutMultiplier times the configured
 * request timeout. onPostExecute removes that runnable and delivers the built break. onCancelled
 * removes it and drops the callback, so a cancelled task reports nothing more. Subclasses supply
 * buildBreak, which runs on the background thread and may return null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adbreak;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public abstract class BreakFetchTask extends AsyncTask<Object, Void, SapiBreak> {
    private static final String LOG_TAG = "a";
    private BreakCallback callback;

    protected final String mediaItemId;
    /**
     * Default client with a 10 s connect timeout and a 30 s read timeout. The constructor replaces
     * it whenever SapiOkHttp holds a shared client.
     */
    protected OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Scales the handler timeout, which postDelayed reads as milliseconds. With the value 1 and a
     * configured timeout of 5000, the task gives up after 5000 ms.
     */
    protected int timeoutMultiplier = 1;
    protected boolean isLiveEvent;
    protected SapiMediaItem mediaItem;

    private Handler handler;
    private Runnable timeoutRunnable;

    public BreakFetchTask(
            @NonNull SapiMediaItem mediaItem,
            @NonNull Handler handler,
            @NonNull BreakCallback callback) {
        this.mediaItem = mediaItem;
        this.handler = handler;
        this.callback = callback;
        this.mediaItemId = mediaItem.getMediaItemIdentifier().getId();
        // The literal is the receiver of equals, so a null type gives false rather than throwing.
        this.isLiveEvent = "liveEvent".equals(mediaItem.getType());

        if (SapiOkHttp.getInstance() != null && SapiOkHttp.getInstance().getClient() != null) {
            httpClient = SapiOkHttp.getInstance().getClient();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The runnable runs on the handler's thread. cancel(true) may interrupt the background
        // thread and stops onPostExecute from running, so the null reported here is the only
        // result the callback sees.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                BreakFetchTask.this.cancel(true);
                if (callback != null) {
                    callback.onBreakReady(null);
                }
            }
        };

        handler.postDelayed(
                timeoutRunnable,
                timeoutMultiplier * SapiClientConfig.getInstance().getRequestTimeout());
    }

    @Override
    protected SapiBreak doInBackground(Object... params) {
        return requestBreak(params);
    }

    private SapiBreak requestBreak(Object... params) {
        try {
            return buildBreak();
        } catch (Exception e) {
            // The pending timeout is removed before being run directly here, so the handler does
            // not report null a second time. A task already cancelled (by the timeout, which has
            // reported null, or by its caller) reports nothing. The exception is then rethrown.
            handler.removeCallbacks(timeoutRunnable);
            if (!isCancelled()) {
                timeoutRunnable.run(); // cancel task and report back
            }
            throw e;
        }
    }

    @Override
    protected void onPostExecute(SapiBreak aBreak) {
        super.onPostExecute(aBreak);
        // The break arrived in time, so the pending timeout must not fire later and report null a
        // second time.
        handler.removeCallbacks(timeoutRunnable);

        if (callback != null) {
            callback.onBreakReady(aBreak);
        }
        // Dropping the callback makes any later timeout run report nothing.
        callback = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancel from outside, or from the timeout itself, clears the timer and the callback
        // together.
        handler.removeCallbacks(timeoutRunnable);
        callback = null;
    }

    /**
     * Called on the background thread. Its exceptions pass through requestBreak, which reports
     * null before rethrowing.
     */
    abstract SapiBreak buildBreak();

    public interface BreakCallback {
        void onBreakReady(SapiBreak sapiBreak);
    }
}
