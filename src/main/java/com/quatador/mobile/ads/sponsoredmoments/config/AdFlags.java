/*
 * Mutable holder of one ad's load time, unit id and display flags.
 */
package com.quatador.mobile.ads.sponsoredmoments.config;

public final class AdFlags {
    public long loadTime;
    public String unitId;
    public boolean isMuted;
    public boolean isClickable;
    public boolean isCarousel;
    public boolean isPanorama;
    public boolean isPlayable;

    public AdFlags() {
    }
}
