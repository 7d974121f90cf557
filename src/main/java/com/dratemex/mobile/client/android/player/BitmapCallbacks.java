package com.dratemex.mobile.client.android.player;

import android.graphics.Bitmap;

/**
 * Only groups callback interfaces; the class has no members of its own.
 */
public final class BitmapCallbacks {
    /**
     * Interface definition of a callback to be invoked when a thumbnail bitmap is ready for consumption.
     */
    public interface OnBitmapAvailableListener {

        /**
         * Called with the bitmap once it is available.
         */
        void onBitmapAvailable(Bitmap bitmap);
    }
}
