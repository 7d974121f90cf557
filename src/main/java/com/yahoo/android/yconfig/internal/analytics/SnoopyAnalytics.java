/*
 * Sends configuration analytics through the YSNSnoopy event and global-parameter calls, and
 * fetches the bcookie and device id from the YIDCookie and YIDIdentity helpers. Both event methods
 * build an EventParams with the feature id and the success and error counts from YConfigImpl, add
 * the caller's extras after them, and log the result under eventName. getBcookie blocks the caller
 * while its asynchronous lookup runs. getDeviceId never waits; it caches the id in mDeviceId once
 * a callback delivers it.
 */
package com.yahoo.android.yconfig.internal.analytics;

import static android.util.Log.VERBOSE;

import android.text.TextUtils;

import com.yahoo.android.yconfig.internal.YConfigImpl;
import com.yahoo.android.yconfig.internal.util.StringUtils;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YIDIdentity;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopyError;
import com.yahoo.mobile.client.share.util.SharedStringUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class SnoopyAnalytics extends Analytics {

    /**
     * Written only by the device-id callback and read back by later getDeviceId calls; it stays
     * null until a callback has delivered an id.
     */
    private String mDeviceId;

    @Override
    public final void setGlobalTags(Set<String> tags) {
        // Null or empty sets send nothing; otherwise the tags are joined with commas, e.g. {a, b}
        // becomes "a,b" in the set's iteration order.
        if (tags == null || tags.size() == 0) {
            return;
        }
        YSNSnoopy.getInstance().setGlobalParameter(tagsParamName, TextUtils.join(",", tags));
    }

    @Override
    public final void logTimedEvent(final int featureId, long duration, final Map<String, Object> extra) {
        EventParams params = new EventParams();
        // The feature id is sent as a string, while the duration and both counters keep their
        // numeric types.
        params.put(featureIdParamName, String.valueOf(featureId));
        params.put(durationParamName, duration);
        params.put("_ycreqcnt", YConfigImpl.getSuccessCount());
        params.put("_ycerrcnt", YConfigImpl.getErrorCount());

        // Extras are added after the fixed keys; extra must not be null because its entries are
        // iterated directly.
        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        // Checking the level first avoids building the formatted string when verbose logging is
        // off.
        if (Log.logLevel <= VERBOSE) {
            Log.verbose("YCONFIG", String.format("YWA event: %1$s {%2$s}", eventName, params.toString()));
        }
        YSNSnoopy.getInstance().logEvent(eventName, false, params, 3);
    }

    @Override
    public final void logEvent(final int featureId, final Map<String, Object> extra) {
        // Same parameters as logTimedEvent, without the duration.
        EventParams params = new EventParams();
        params.put(featureIdParamName, String.valueOf(featureId));
        params.put("_ycreqcnt", YConfigImpl.getSuccessCount());
        params.put("_ycerrcnt", YConfigImpl.getErrorCount());

        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        if (Log.logLevel <= VERBOSE) {
            Log.verbose("YCONFIG", String.format("YWA event: %1$s {%2$s}", eventName, params.toString()));
        }
        YSNSnoopy.getInstance().logEvent(eventName, false, params, 3);
    }

    @Override
    public final String getBcookie() {
        String bcookie = YIDCookie.getCachedBcookie();
        if (TextUtils.isEmpty(bcookie)) {
            final String[] bcookies = new String[1];
            // The single permit is taken up front, so the later tryAcquire can only succeed once
            // the callback releases it.
            final Semaphore semaphore = new Semaphore(1);
            semaphore.acquireUninterruptibly();
            YIDCookie.getBcookie(new YIDCookie.SnoopyGetBcookieCallBack() {
                @Override
                public void onCompleted(final String bcookie, final YSNSnoopyError error) {
                    // The error argument is ignored, so whatever cookie the callback passes, null
                    // included, becomes the result.
                    bcookies[0] = bcookie;
                    semaphore.release();
                }
            });
            // wait up to five seconds for the asynchronous callback
            try {
                semaphore.tryAcquire(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and falls through to return whatever
                // the slot holds, which may still be null.
                Thread.currentThread().interrupt();
            }
           
            // After a timeout this is still null; a callback arriving later writes into the array,
            // but nothing reads it afterwards.
            bcookie = bcookies[0];
        }
        return bcookie;
    }

    @Override
    public final void setGlobalParameter(String key, String value) {
        // Empty keys or values are dropped instead of being forwarded.
        if (SharedStringUtils.isEmpty(key) || SharedStringUtils.isEmpty(value)) {
            return;
        }
        YSNSnoopy.getInstance().setGlobalParameter(key, value);
    }

    @Override
    public final String getDeviceId() {
        // Every call made while the id is still empty starts another lookup.
        if (!StringUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        // the id is filled in asynchronously, so the first call may still return null
        YIDIdentity.getEffectiveDeviceID(new YIDIdentity.SnoopyGetEDeviceIDCallback() {
        
            @Override
            public void onCompleted(String deviceID) {
                mDeviceId = deviceID;
            }
        });
        return mDeviceId;
    }
}
