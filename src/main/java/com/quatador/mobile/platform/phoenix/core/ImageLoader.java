/*
 * Downloads an image with OkHttp, decodes it into a Bitmap and hands it over on the main thread.
 * There, load wraps it in a drawable and sets it on an ImageView. fetchBitmap enqueues the request
 * on the client's own threads, and every outcome is posted to the main looper, with null for
 * network failure, non-success status or a decode exception. An empty or unparsable URL returns
 * early, and in that case the callback is never called.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helper class to load avatar images.
 */
public final class ImageLoader {

    private static String TAG = "ImageLoader";

    // Sends an async request to load an image from a URL in an ImageView
    public static void load(OkHttpClient client, Context context, String url, ImageView targetView) {
        // Checked at once, so a null view fails here and not later when the bitmap arrives on the
        // main thread.
        if (targetView == null) {
            throw new NullPointerException("ImageView should not be null");
        }

        // The lambda holds on to the view and the Context until the request completes.
        fetchBitmap(client, url, bitmap -> applyBitmap(targetView, context, bitmap));
    }

    private static void applyBitmap(ImageView targetView, Context context, Bitmap bitmap) {
        // A null bitmap, which comes from any failed load, leaves the view's current image as it
        // was.
        if (bitmap != null) {

            AvatarExtractor.getInstance();
            targetView.setImageDrawable(AvatarExtractor.createDrawable(context, bitmap));
        }
    }

    /**
     * Downloads an image from the specified URL and then decodes and returns it as a bitmap
     * on the main thread.
     */
    static void fetchBitmap(OkHttpClient client, String url,
                            @NonNull BitmapCallback callback) {
        // An empty URL, or one that HttpUrl.parse rejects, returns without ever calling the
        // callback, not even with null.
        if (SharedStringUtils.isEmpty(url) || null == HttpUrl.parse(url)) {
            return;
        }

        // Use OKHttp3 libraries
        final Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a background thread, so each outcome is reposted to the
                // main looper before the callback runs.
                new Handler(Looper.getMainLooper()).post(() -> deliverBitmap(callback, null));

                Log.e(TAG, "Image load failed");
            }

            @Override
            public void onResponse(Call call, Response response) {

                if (null != response) {
                    if (!response.isSuccessful()) {
                        // The body is closed before posting, because it is never read on this
                        // path.
                        response.body().close();
                        new Handler(Looper.getMainLooper()).post(() -> deliverBitmap(callback, null));

                        Log.e(TAG, "Image load failed");
                    } else {
                        try {
                            // decodeStream returns null for data it cannot decode. That null
                            // reaches the callback just as a failure would.
                            Bitmap bmp = BitmapFactory
                                    .decodeStream(response.body().byteStream());

                            new Handler(Looper.getMainLooper()).post(() -> deliverBitmap(callback, bmp));
                        } catch (Exception e) {
                            new Handler(Looper.getMainLooper()).post(() -> deliverBitmap(callback, null));

                            Log.e(TAG, e.getMessage());
                        } finally {
                            // Runs after a successful decode and after a decode exception alike.
                            // The callback gets the decoded Bitmap, not the stream, so closing the
                            // stream here does not affect it.
                            response.body().close();
                        }
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> deliverBitmap(callback, null));

                    Log.e(TAG, "Failed to get network response");
                }
            }
        });
    }

    private static void deliverBitmap(BitmapCallback callback, Bitmap bitmap) {
        callback.complete(bitmap);
    }

    public interface BitmapCallback {
        void complete(Bitmap bitmap);
    }
}
