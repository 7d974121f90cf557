// Stand-in for the Flurry ad SDK's AdImage (not to be taken from a registry): an ad image's URL and size.
package com.flurry.android.internal;

import java.net.URL;

public class AdImage {
    private final URL url;
    private final int width;
    private final int height;

    public AdImage(URL url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public URL getURL() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
