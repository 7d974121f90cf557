package com.yahoo.mobile.client.share.crashmanager;

/**
 * How bad a reported throwable was: FATAL for crashes, ERROR for handled problems.
 */
public enum YCrashSeverity {
    FATAL,
    ERROR,
    WARNING
}
