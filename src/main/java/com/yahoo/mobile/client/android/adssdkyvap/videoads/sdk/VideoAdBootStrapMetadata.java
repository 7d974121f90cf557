package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.content.Context;

/**
 * What the video ads SDK is started with: the application context.
 */
public class VideoAdBootStrapMetadata {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
