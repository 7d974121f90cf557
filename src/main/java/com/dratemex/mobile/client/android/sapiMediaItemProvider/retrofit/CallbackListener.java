/*
 * Base Retrofit callback that turns a response or failure into telemetry and a media-item
 * delivery. response() stores the HTTP status code, the length of the status message and the
 * Latency header in fields; subclasses call super.response first, then read those fields through
 * the getters to instrument and deliver items. failure() logs, reports encoding and JSON errors to
 * telemetry, and sends an empty list unless the call was cancelled. Every delivery goes through
 * getMediaItemResponseListener, which posts onto the AccountInfoLoadTask handler, and the
 * telemetry listener is held only weakly, so each use checks that it is still present.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiClientConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.util.ExceptionFormatter;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.AccountInfoLoadTask;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CallbackListener<T> extends RetrofitCallback<T> {
    private static final String TAG = "CallbackListener";
    private final MediaItemResponseListener mMediaItemResponseListener;
    /**
     * Weak, so this callback does not keep the telemetry listener alive; once that listener is
     * collected, telemetry calls are skipped without error.
     */
    private WeakReference<VideoAPITelemetryListener> mVideoAPITelemetryListenerRef;
    private String mUrl;
    private int mStatusCode;
    /**
     * Stays 0 until response() runs, so a failure() that comes before any response() reports a
     * latency of 0.
     */
    private long mLatency;
    private String mResponseLength;
    private SapiMediaItem mSapiMediaItem;

    public CallbackListener(SapiMediaItem sapiMediaItem, VideoAPITelemetryListener videoAPITelemetryListener,
                            MediaItemResponseListener mediaItemResponseListener, String url) {
        mSapiMediaItem = sapiMediaItem;
        mMediaItemResponseListener = mediaItemResponseListener;
        mVideoAPITelemetryListenerRef = new WeakReference<>(videoAPITelemetryListener);
        mUrl = url;
    }

    @Override
    void response(Call<T> call, Response<T> response) {
        mStatusCode = response.code();
        // This is the length of the HTTP status message, not of the body: a message of "OK" gives
        // "2". A null message leaves the field null.
        mResponseLength = response.message() != null ? Integer.toString(response.message().length()) : null;
        // Latency is read from the Latency response header and is -1 when that header is absent. A
        // non-numeric value makes Long.parseLong throw NumberFormatException out of this method.
        mLatency = response.headers() != null && response.headers().get("Latency") != null ? Long.parseLong(response.headers().get("Latency")) : -1;
        if (!response.isSuccessful()) {
            Log.error(TAG, "onResponse response code: " + mStatusCode + " error: " + response.errorBody().toString());
        }
    }

    @Override
    void failure(Call<T> call, Throwable throwable) {
        Log.error(TAG, "onFailure call " + call + " throwable: " + throwable);
        // Only these two throwable kinds reach telemetry, with error codes "20" and "22". Any
        // other failure is logged without telemetry.
        if (throwable instanceof UnsupportedEncodingException) {
            Log.error(TAG, "Encoding unsupported", throwable);
            if (getVideoAPITelemetryListener().get() != null) {
                getVideoAPITelemetryListener().get().onVideoApiError("20", ExceptionFormatter.format(throwable));
            }

            // Encoding and parse failures are instrumented with status 200, no response length and
            // an empty UUID, using whatever latency the last response() stored.
            int statusCode = 200;
            instrumentResponse(mLatency, statusCode, null, "");
        } else if (throwable instanceof JsonSyntaxException) {
            Log.error(TAG, "ERROR parsing JSON", throwable);
            if (getVideoAPITelemetryListener().get() != null) {
                getVideoAPITelemetryListener().get().onVideoApiError("22", ExceptionFormatter.format(throwable));
            }

            int statusCode = 200;
            instrumentResponse(mLatency, statusCode, null, "");
        }
        // The listener gets an empty list, as on an unsuccessful response; a cancelled call has
        // no one waiting for it.
        if (!call.isCanceled()) {
            getMediaItemResponseListener().onMediaItemsAvailable(new ArrayList<SapiMediaItem>());
        }
    }


    /**
     * Reports each item whose status code is not the string "100", a null code included, to
     * telemetry. The item's code is the error code and the message names the item id. A null or
     * empty list reports nothing.
     */
    protected void logInvalidSapiMediaItemsFromList(List<SapiMediaItem> sapiMediaItemList) {
        if (sapiMediaItemList != null && !sapiMediaItemList.isEmpty()) {
            for (SapiMediaItem sapiMediaItem : sapiMediaItemList) {
                if (!"100".equals(sapiMediaItem.getStatusCode())) {
                    if (getVideoAPITelemetryListener().get() != null) {
                        String statusMessage = "Sapi returned error for " + sapiMediaItem.getId();
                        getVideoAPITelemetryListener().get().onVideoApiError(sapiMediaItem.getStatusCode(), statusMessage);
                    }
                }
            }
        }
    }

    public Location getLocation() {
        if (mSapiMediaItem != null) {
            return mSapiMediaItem.getLocation();
        }
        return null;
    }

    public SapiClientConfig getConfig() {
        return SapiClientConfig.getInstance();
    }

    /**
     * Builds a new wrapper on each call. The wrapper posts the delivery as a Runnable onto the
     * AccountInfoLoadTask handler, so the real listener is called from that handler's thread
     * rather than inline.
     */
    public MediaItemResponseListener getMediaItemResponseListener() {
        return new MediaItemResponseListener() {
            @Override
            public void onMediaItemsAvailable(@NonNull List mediaItemList) {
                AccountInfoLoadTask.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mMediaItemResponseListener.onMediaItemsAvailable(mediaItemList);
                    }
                });
            }
        };
    }

    public WeakReference<VideoAPITelemetryListener> getVideoAPITelemetryListener() {
        return mVideoAPITelemetryListenerRef;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseLength() {
        return mResponseLength;
    }

    public long getLatency() {
        return mLatency;
    }

    public SapiMediaItem getMediaItem() {
        return mSapiMediaItem;
    }

    /**
     * Reports the call to telemetry with no media item; the overload below attaches one. Both
     * overloads use the URL given at construction.
     */
    protected void instrumentResponse(long latency, int statusCode, String responseLength, String instrumentationUUID) {
        if (mVideoAPITelemetryListenerRef.get() != null) {
            mVideoAPITelemetryListenerRef.get().onVideoApiCalled(null, mUrl, latency, statusCode,
                    responseLength, instrumentationUUID);
        }
    }

    protected void instrumentResponse(SapiMediaItem sapiMediaItem, long latency, int statusCode, String responseLength,
                                      String instrumentationUUID) {
        if (mVideoAPITelemetryListenerRef.get() != null) {
            mVideoAPITelemetryListenerRef.get().onVideoApiCalled(sapiMediaItem, mUrl, latency, statusCode,
                    responseLength, instrumentationUUID);
        }
    }
}
