/*
 * Downloads an image on the AsyncTask worker thread and decodes it into a Bitmap, scaled down by a
 * power-of-two sample size toward 426x240. All instances share one lazily built Retrofit API. It
 * runs on an OkHttp client with a 10 MB disk cache, whose network interceptor marks each response
 * as cacheable for one day. compute checks for cancellation before the request, after it and after
 * decoding. Any thrown exception or non-successful HTTP status becomes the error result that
 * CallbackAsyncTask passes to onError when the task was not cancelled.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Asynchronously downloads an image from a URL, downsampled towards 426x240.
 */
public final class GetBitmapTask extends CallbackAsyncTask<Bitmap> {

    private final String url;
    private final int width;
    private final int height;
    /**
     * Static and shared by every instance; the first constructor call builds it and later calls
     * reuse it.
     */
    private static ImageDownloadApi imageDownloadApi;

    public GetBitmapTask(Context context, String url, CallbackAsyncTask.Callback2<Bitmap> bitmapCallback) {
        this(context, url, 426, 240, bitmapCallback);
    }

    private GetBitmapTask(Context context, String url, int width, int height, CallbackAsyncTask.Callback2<Bitmap> bitmapCallback) {
        super(bitmapCallback);
        this.url = url;
        this.width = 426;
        this.height = 240;
        if (imageDownloadApi == null) {
            // The cache lives in an "image-cache" folder under the app cache directory, capped at
            // 10 * 1024 * 1024 = 10485760 bytes.
            Cache cache = new Cache(new File(context.getCacheDir(), "image-cache"), 10 * 1024 * 1024);
            // It is registered as a network interceptor, so it rewrites responses coming from the
            // server before OkHttp decides whether to store them in the cache.
            OkHttpClient downloader = new OkHttpClient.Builder().addNetworkInterceptor(new CacheControlInterceptor())
                    .cache(cache)
                    .build();
            // Retrofit requires a base URL, but each call passes an absolute URL through @Url,
            // which replaces it.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl("https://placeholder.com/")
                    .client(downloader);
            Retrofit retrofit = retrofitBuilder.build();
            imageDownloadApi = retrofit.create(ImageDownloadApi.class);
        }
    }

    @Override
    protected final Bitmap compute(Object... args) throws Exception {
        // The exception is caught by runTask and wrapped as an error result, so no request is made
        // once the task is cancelled.
        if (isCancelled()) {
            throw new RuntimeException("Cancelled before request");
        }

        byte[] fileContent;
        // execute() blocks this worker thread; an IOException from the network propagates to
        // runTask and becomes the error result.
        Response<ResponseBody> response = imageDownloadApi.getResponse(url).execute();

        if (isCancelled()) {
            throw new RuntimeException("Request cancelled");
        }
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            // bytes() reads the whole body into memory so it can be decoded twice, once for bounds
            // and once for pixels.
            fileContent = responseBody.bytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            //  Decode bounds
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass allocates no pixels and only fills outWidth
            // and outHeight for calculateInSampleSize.
            BitmapFactory.decodeByteArray(fileContent, 0, fileContent.length, options);
            //  Set bounds, calculate sample size
            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateInSampleSize(options, width, height);
            //  Decode
            Bitmap bitmap = BitmapFactory.decodeByteArray(fileContent, 0, fileContent.length, options);

            if (isCancelled()) {
                throw new RuntimeException("Request cancelled");
            }
            return bitmap;
        } else {
            throw new RuntimeException("Failed to resolve resource request");
        }
    }

    interface ImageDownloadApi {
        @GET
        Call<ResponseBody> getResponse(@Url String url);
    }

    /**
     * Doubles sample while both halved dimensions divided by it still reach the target. For
     * 1920x1080 against 426x240: halves are 960x540; sample 1 passes and becomes 2, then 480x270
     * passes and becomes 4, then 240x135 fails, so 4 is returned and the image decodes to 480x270.
     * An image no larger than the target in either dimension keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        final int inHeight = options.outHeight;
        final int inWidth = options.outWidth;
        int sample = 1;

        if (inHeight > height || inWidth > width) {
            final int halfHeight = inHeight / 2;
            final int halfWidth = inWidth / 2;

            while ((halfHeight / sample) >= height && (halfWidth / sample) >= width) {
                sample *= 2;
            }
        }

        return sample;
    }

    /**
     * Replaces the response's Cache-Control header with a max-age of one day (86400 seconds),
     * whatever the server sent.
     */
    static final class CacheControlInterceptor implements Interceptor {
        @Override
        public final okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
            okhttp3.Response origin = chain.proceed(chain.request());
            CacheControl control = new CacheControl.Builder().maxAge(1, TimeUnit.DAYS).build();
            return origin.newBuilder()
                    .header("Cache-Control", control.toString())
                    .build();
        }
    }
}
