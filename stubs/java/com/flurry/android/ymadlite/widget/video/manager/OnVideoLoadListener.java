// Stand-in for the Flurry ad SDK's OnVideoLoadListener (not to be taken from a registry).
package com.flurry.android.ymadlite.widget.video.manager;

public interface OnVideoLoadListener {
    void onVideoLoaded(int videoWidth, int videoHeight);
}
