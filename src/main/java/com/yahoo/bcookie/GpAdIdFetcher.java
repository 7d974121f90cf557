/*
 * Submits the advertising-id lookup as a task on this executor and calls the callback from that
 * task exactly once. It passes the id and limit-ad-tracking flag on success, and "" with false
 * when getAdvertisingIdInfo fails or returns no id.
 */
package com.yahoo.bcookie;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yahoo.cookie.provider.model.CookieCallbacks;
import com.yahoo.executor.ActorSystem;
import com.yahoo.executor.ThreadConfinedExecutor;

/**
 * Reads the Google Play advertising id and its limit-ad-tracking flag off the caller's thread (the
 * lookup may block). Without Play services the callback gets "" and false.
 */
final class GpAdIdFetcher extends ThreadConfinedExecutor {

    private final Context context;

    GpAdIdFetcher(ActorSystem executor, Context context) {
        super("GpAdId fetcher", executor);
        // The application context keeps the queued task from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    void fetchGpAdId(final CookieCallbacks.BooleanCallback callback) {
        submit(new Runnable() {
            @Override
            public void run() {
                String id = "";
                Boolean limitTracking = Boolean.FALSE;
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (info != null && info.getId() != null) {
                        id = info.getId();
                        limitTracking = info.isLimitAdTrackingEnabled();
                    }
                } catch (Exception | LinkageError e) {
                    android.util.Log.d("BCookieProvider", "No advertising id: " + e);
                }
                callback.onBoolean(id, limitTracking);
            }
        });
    }
}
