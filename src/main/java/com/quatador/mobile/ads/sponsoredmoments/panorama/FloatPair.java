package com.quatador.mobile.ads.sponsoredmoments.panorama;

/**
 * A point of a panorama: first/x across, second/y down.
 */
public class FloatPair<F, S> {
    public final F first;
    public final S second;
    public final F x;
    public final S y;

    public FloatPair(F first, S second) {
        this.first = first;
        this.second = second;
        this.x = first;
        this.y = second;
    }
}
