package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.cookie.provider.CookieSnapshot;

/**
 * This is a legacy class for identity modeling.
 */
@Deprecated
public class YIDIdentity {

    @Deprecated
    public interface SnoopyGetEDeviceIDCallback {
        /**
         * Get EDeviceID.
         *
         * @param deviceID
         */
        void onCompleted(String deviceID);
    }

    /**
     * Does nothing.
     */
    @Deprecated
    public void currentUserDidChange() {
        // Does nothing
    }

    /**
     * Notifies the instrumentation instance that the current user will change.
     */
    @Deprecated
    public static void currentUserWillChange() {
        YSNYI13NUtil.getYI13NInstance().currentUserWillChange();
    }

    /**
     * Delivers the effective device ID to the callback, or an empty string if no cookie data
     * is cached.
     */
    @Deprecated
    public static void getEffectiveDeviceID(final SnoopyGetEDeviceIDCallback callback) {
        if (callback != null) {
            // Reads only the snapshot cached by YIDCookie. Nothing is fetched here.
            CookieSnapshot cookieData = YIDCookie.getCookieData();
            if (cookieData != null) {
                // Use the device ID if available, else the fallback one
                if (cookieData.deviceId != null && cookieData.deviceId.length() > 0) {
                    callback.onCompleted(cookieData.deviceId);
                } else {
                    callback.onCompleted(cookieData.androidId);
                }
            } else {
                // With no cached data, the callback receives an empty string rather than null.
                callback.onCompleted("");
            }
        }
    }

}
