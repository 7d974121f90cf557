/*
 * Thin wrappers over android.util.Log that write debug, warning and error messages, with or
 * without a throwable, only while Yi13nImpl.consoleLoggingEnabled is true; otherwise each call
 * does nothing. The flag is read on every call, so switching it affects the very next message.
 */
package com.yahoo.analytics.impl;

import android.util.Log;

// writes to the console only while console logging is enabled
public final class DebugLog {
    public static void logDebug(String tag, String message) {
        if (Yi13nImpl.consoleLoggingEnabled) {
            Log.d(tag, message);
        }
    }

    public static void logWarning(String tag, String message) {
        if (Yi13nImpl.consoleLoggingEnabled) {
            Log.w(tag, message);
        }
    }

    public static void logError(String tag, String message) {
        if (Yi13nImpl.consoleLoggingEnabled) {
            Log.e(tag, message);
        }
    }

    public static void logWarningWithThrowable(String tag, String message, Throwable throwable) {
        if (Yi13nImpl.consoleLoggingEnabled) {
            Log.w(tag, message, throwable);
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (Yi13nImpl.consoleLoggingEnabled) {
            Log.e(tag, message, throwable);
        }
    }
}
