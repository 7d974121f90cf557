/*
 * Dagger factory for VideoSdkThreadPool. create always returns the one shared factory, but get,
 * provideInstance and newVideoSdkThreadPool each construct a fresh pool, so this factory itself
 * never reuses a pool.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.internal.Factory;

public final class VideoSdkThreadPool_Factory implements Factory<VideoSdkThreadPool> {
    private static final VideoSdkThreadPool_Factory INSTANCE = new VideoSdkThreadPool_Factory();

    @Override
    public VideoSdkThreadPool get() {
        return provideInstance();
    }

    public static VideoSdkThreadPool provideInstance() {
        return new VideoSdkThreadPool();
    }

    public static VideoSdkThreadPool_Factory create() {
        return INSTANCE;
    }

    public static VideoSdkThreadPool newVideoSdkThreadPool() {
        return new VideoSdkThreadPool();
    }
}
