package com.quatador.mobile.ads.sponsoredmoments.panorama;

/**
 * Told the panorama's horizontal scroll position, in pixels, whenever it scrolls.
 */
public interface PanoStateListener {
    void onScrolled(int scrollX);
}
