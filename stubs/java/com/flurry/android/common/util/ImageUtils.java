// Stand-in for the Flurry SDK's ImageUtils (not to be taken from a registry): loads an ad's image into a view (through Glide).
package com.flurry.android.common.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static void loadImageIntoView(ImageView view, int adId, String url) {
        if (view == null || url == null) {
            return;
        }
        Glide.with(view).load(url).into(view);
    }
}
