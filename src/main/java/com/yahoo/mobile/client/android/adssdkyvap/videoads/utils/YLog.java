/*
 * Wraps android.util.Log with two filters. A message passes only if its sensitivity compares at or
 * below the current LogSensitivity and its Android priority is at or above the static level. Every
 * message starts with INITIAL_MESSAGE. When the current sensitivity is YAHOO_SENSITIVE, the
 * calling thread's name, with spaces stripped, is added in brackets. The variants that take an
 * Exception append its stack trace to the text and pass its cause as the throwable.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.util.Log;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;

/**
 * Utility used for logging
 */
public class YLog {

    private static final String INITIAL_MESSAGE = "[YMA:1.0] ";

    /**
     * Static minimum priority shared by all callers. It starts at INFO, so d and v output is
     * dropped until setLevel lowers it.
     */
    private static int level = android.util.Log.INFO;

    public static void d(String tag, String message, Constants.LogSensitivity level) {
        // Enum compareTo follows declaration order, so a message passes when its sensitivity
        // constant is declared no later than the current one. Example: with level INFO (4),
        // isLoggable(DEBUG (3)) is 4 <= 3, false, so nothing is printed.
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.DEBUG)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.d(tag, getMessage(message, getThreadName()));
            else
                android.util.Log.d(tag, getMessage(message, null));
        }
    }

    public static void d(String tag, String message, Constants.LogSensitivity level, Exception e) {
        // e must be non-null, because e.getCause() is called on it. When the cause is null, only
        // the stack trace appended to the text shows e.
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.DEBUG)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE) {
                android.util.Log.d(tag, getMessageWithException(message, e, getThreadName().replaceAll(" ", "")), e.getCause());
            }
            else
                android.util.Log.d(tag, getMessageWithException(message, e, null), e.getCause());
        }
    }


    public static void w(String tag, String message, Constants.LogSensitivity level) {
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.WARN)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.w(tag, getMessage(message, getThreadName()));
            else
                android.util.Log.w(tag, getMessage(message, null));
        }
    }

    public static void w(String tag, String message, Constants.LogSensitivity level, Exception e) {
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.WARN)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.w(tag, getMessageWithException(message, e, getThreadName()), e.getCause());
            else
                android.util.Log.w(tag, getMessageWithException(message, e, null), e.getCause());
        }
    }

    public static void e(String tag, String message, Constants.LogSensitivity level) {
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.ERROR)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.e(tag, getMessage(message, getThreadName()));
            else
                android.util.Log.e(tag, getMessage(message, null));
        }
    }

    public static void e(String tag, String message, Constants.LogSensitivity level, Exception e) {
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.ERROR)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.e(tag, getMessageWithException(message, e, getThreadName()), e.getCause());
            else
                android.util.Log.e(tag, getMessageWithException(message, e, null), e.getCause());
        }
    }

    public static void i(String tag, String message, Constants.LogSensitivity level) {
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.INFO)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.i(tag, getMessage(message, getThreadName()));
            else
                android.util.Log.i(tag, getMessage(message, null));        }
    }

    public static void i(String tag, String message, Constants.LogSensitivity level, Exception e) {

        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.INFO)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.i(tag, getMessageWithException(message, e, getThreadName()), e.getCause());
            else
                android.util.Log.i(tag, getMessageWithException(message, e, null), e.getCause());
        }
    }

    public static void v(String tag, String message, Constants.LogSensitivity level) {
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.VERBOSE)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.v(tag, getMessage(message, getThreadName()));
            else
                android.util.Log.v(tag, getMessage(message, null));
        }
    }

    public static void v(String tag, String message, Constants.LogSensitivity level, Exception e) {
        if (level.compareTo(Constants.LogSensitivity.getCurrentLogSensitivity()) <=0 && isLoggable(android.util.Log.VERBOSE)) {
            if (Constants.LogSensitivity.getCurrentLogSensitivity() == Constants.LogSensitivity.YAHOO_SENSITIVE)
                android.util.Log.v(tag, getMessageWithException(message, e, getThreadName()), e.getCause());
            else
                android.util.Log.v(tag, getMessageWithException(message, e, null), e.getCause());
        }
    }

    /**
     * Accepts only the Android priorities VERBOSE through ASSERT. Any other value, such as 0 or
     * 99, resets the level to INFO rather than keeping the previous one.
     */
    public static void setLevel(int l) {
        switch (l) {
            case android.util.Log.VERBOSE:
            case android.util.Log.DEBUG:
            case android.util.Log.INFO:
            case android.util.Log.WARN:
            case android.util.Log.ERROR:
            case android.util.Log.ASSERT:
                level = l;
                break;
            default:
                level = android.util.Log.INFO;
                break;
        }
    }

    /**
     * Example: after setLevel(ASSERT (7)), even ERROR (6) fails 7 <= 6, so every method here is
     * silenced.
     */
    public static boolean isLoggable(int l) {
        return level <= l;
    }

    /**
     * Produces "[YMA:1.0] [main] text" when a thread name is given and "[YMA:1.0] text" when it is
     * not.
     */
    private static String getMessage(String message, String threadName) {
        if (threadName == null)
            return INITIAL_MESSAGE + message;
        else
            return INITIAL_MESSAGE + "[" + threadName + "] " + message;
    }

    /**
     * Spaces are removed so the thread name stays one token inside the brackets.
     */
    private static String getThreadName() {
        return (Thread.currentThread().getName()).replaceAll(" ", "");
    }

    /**
     * Same layout as getMessage, followed by a newline and the full stack trace of e from
     * Log.getStackTraceString.
     */
    private static String getMessageWithException(String message, Exception e, String threadName) {
        if (threadName == null)
            return INITIAL_MESSAGE + message + '\n' + android.util.Log.getStackTraceString(e);
        else
            return INITIAL_MESSAGE + "[" + threadName + "] " + message + '\n' + android.util.Log.getStackTraceString(e);
    }
}
