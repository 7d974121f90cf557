/*
 * Contract for loading a bitmap by URL: load returns a Cancelable at once and reports the outcome
 * later through LoadCallback.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;

/**
 * Loads bitmaps asynchronously.
 */
public interface BitmapLoader {

    interface LoadCallback {
        void onLoadingComplete(String uri, Bitmap loadedImage);

        void onLoadFailed(Exception e);
    }

    interface Cancelable {
        void cancel();
    }

    Cancelable load(String url, LoadCallback callback);

}
