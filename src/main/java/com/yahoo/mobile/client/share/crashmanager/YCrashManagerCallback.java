package com.yahoo.mobile.client.share.crashmanager;

import org.json.JSONObject;

/**
 * Lets the host app take part in building crash reports. Any method may return null to leave the
 * built-in behaviour in place.
 */
public interface YCrashManagerCallback {

    boolean isUncaughtException(Throwable throwable);

    String getCallbackName();

    String getCallbackVersion();

    String getStackTraceDigest(Throwable throwable);

    JSONObject getExceptionInfo(Throwable throwable);
}
