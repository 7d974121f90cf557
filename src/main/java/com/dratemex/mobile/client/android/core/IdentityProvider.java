package com.dratemex.mobile.client.android.core;

import androidx.annotation.Nullable;

/**
 * Provides the identifiers used for media sessions.
 */
public abstract class IdentityProvider {
    /**
     * @return visitor id that identifies the current cookie/session
     */
    @Nullable
    public abstract String getVisitorId();

    /**
     * @return sessionId that identifies the current user session
     */
    @Nullable
    public abstract String getSessionId();

    /**
     * @return advertisingId that identifies the device/user
     */
    @Nullable
    public abstract String getAdvertisingId();
}
