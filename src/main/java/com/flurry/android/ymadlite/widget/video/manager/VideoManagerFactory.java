/*
 * Checks at runtime whether the video SDK class can be loaded and, if it can, builds a
 * VideoSdkVideoManager. isVideoDependencyIncluded runs the same lookup, so callers can check
 * before calling createVideoManager, which throws IllegalStateException when the class is missing.
 */
package com.flurry.android.ymadlite.widget.video.manager;

import com.flurry.android.impl.ads.core.log.Flog;

/**
 * Helper class to create {@link AbstractVideoManager}
 */
public final class VideoManagerFactory {

    private static final String CLASS_Y_VIDEO_SDK = "com.yahoo.mobile.client.android.yvideosdk.YVideoSdk";

    private static final String TAG = VideoManagerFactory.class.getSimpleName();

    public static AbstractVideoManager createVideoManager() throws IllegalStateException {
        if (isVideoSdkAvailable()) {
            return new VideoSdkVideoManager();
        } else {
            throw new IllegalStateException("Can't instantiate a VideoManager with current configuration.");
        }
    }

    private static boolean isVideoSdkAvailable() {
        boolean isYVideoSdkAvailable = true;
        try {
            // Only ClassNotFoundException is caught, so absence is reported only when the class is
            // not on the classpath. The lookup is not cached: each call repeats it and logs an
            // error when it fails.
            Class.forName(CLASS_Y_VIDEO_SDK);
        } catch (ClassNotFoundException e) {
            isYVideoSdkAvailable = false;
            Flog.e(TAG, "Couldn't find Yahoo Video SDK dependency.");
        }

        return isYVideoSdkAvailable;
    }

    public static boolean isVideoDependencyIncluded() {
        return isVideoSdkAvailable();
    }
}
