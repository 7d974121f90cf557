/*
 * The six session timeout choices, each holding its length in milliseconds. Every choice maps to a
 * label string and a selector view id. get turns a stored millisecond value back into a choice,
 * and lookup does the same for a view id. Both mappings and both switches fall back to ONE_MINUTE
 * for anything they do not match.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import java.util.concurrent.TimeUnit;

enum SessionTimeout {
    /**
     * The stored values are 15000, 60000, 300000, 900000, 1800000 and 3600000 milliseconds.
     */
    FIFTEEN_SECONDS(TimeUnit.SECONDS.toMillis(15)),
    ONE_MINUTE(TimeUnit.MINUTES.toMillis(1)),
    FIVE_MINUTES(TimeUnit.MINUTES.toMillis(5)),
    FIFTEEN_MINUTES(TimeUnit.MINUTES.toMillis(15)),
    THIRTY_MINUTES(TimeUnit.MINUTES.toMillis(30)),
    ONE_HOUR(TimeUnit.HOURS.toMillis(1));


    private final long mValue;

    SessionTimeout(long value) {
        mValue = value;
    }

    public final long value() {
        return mValue;
    }

    /**
     * Matches exact millisecond values only. ONE_MINUTE has no branch of its own and is reached
     * through the else, so get(60000) and get(12345) both return ONE_MINUTE.
     */
    public static SessionTimeout get(long value) {
        if (value == SessionTimeout.FIFTEEN_SECONDS.value()) {
            return SessionTimeout.FIFTEEN_SECONDS;
        } else if (value == SessionTimeout.FIVE_MINUTES.value()) {
            return SessionTimeout.FIVE_MINUTES;
        } else if (value == SessionTimeout.FIFTEEN_MINUTES.value()) {
            return SessionTimeout.FIFTEEN_MINUTES;
        } else if (value == SessionTimeout.THIRTY_MINUTES.value()) {
            return SessionTimeout.THIRTY_MINUTES;
        } else if (value == SessionTimeout.ONE_HOUR.value()) {
            return SessionTimeout.ONE_HOUR;
        } else {
            return SessionTimeout.ONE_MINUTE;
        }
    }

    /**
     * The default case serves ONE_MINUTE; each other constant has its own label resource.
     */
    public final String description(Context context) {
        switch (this) {
            case FIFTEEN_SECONDS:
                return context.getString(R.string.phoenix_security_timeout_15_seconds);
            case FIVE_MINUTES:
                return context.getString(R.string.phoenix_security_timeout_5_minutes);
            case FIFTEEN_MINUTES:
                return context.getString(R.string.phoenix_security_timeout_15_minutes);
            case THIRTY_MINUTES:
                return context.getString(R.string.phoenix_security_timeout_30_minutes);
            case ONE_HOUR:
                return context.getString(R.string.phoenix_security_timeout_1_hour);
            default:
                return context.getString(R.string.phoenix_security_timeout_1_minute);
        }
    }

    /**
     * The id suffixes 0 to 5 follow the declaration order, and ONE_MINUTE gets suffix 1 through
     * the default.
     */
    public final int viewId() {
        switch (this) {
            case FIFTEEN_SECONDS:
                return R.id.phoenix_security_timeout_0;
            case FIVE_MINUTES:
                return R.id.phoenix_security_timeout_2;
            case FIFTEEN_MINUTES:
                return R.id.phoenix_security_timeout_3;
            case THIRTY_MINUTES:
                return R.id.phoenix_security_timeout_4;
            case ONE_HOUR:
                return R.id.phoenix_security_timeout_5;
            default:
                return R.id.phoenix_security_timeout_1;
        }
    }

    /**
     * This is the inverse of viewId, so lookup(t.viewId()) returns t for every constant. Any other
     * id, for example 0, gives ONE_MINUTE.
     */
    public static SessionTimeout lookup(int viewId) {
        if (viewId == R.id.phoenix_security_timeout_0) {
            return SessionTimeout.FIFTEEN_SECONDS;
        } else if (viewId == R.id.phoenix_security_timeout_2) {
            return SessionTimeout.FIVE_MINUTES;
        } else if (viewId == R.id.phoenix_security_timeout_3) {
            return SessionTimeout.FIFTEEN_MINUTES;
        } else if (viewId == R.id.phoenix_security_timeout_4) {
            return SessionTimeout.THIRTY_MINUTES;
        } else if (viewId == R.id.phoenix_security_timeout_5) {
            return SessionTimeout.ONE_HOUR;
        } else {
            return SessionTimeout.ONE_MINUTE;
        }
    }
}
