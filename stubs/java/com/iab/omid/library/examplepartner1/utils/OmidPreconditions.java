// Stand-in for the IAB Open Measurement SDK's argument and state checks (the OM SDK is not on Maven Central).
package com.iab.omid.library.examplepartner1.utils;

import android.text.TextUtils;

import com.iab.omid.library.examplepartner1.adsession.AdSessionImpl;

public final class OmidPreconditions {
    private OmidPreconditions() {
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNullOrEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotFinished(AdSessionImpl session) {
        if (session.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    public static void checkStarted(AdSessionImpl session) {
        if (!session.started) {
            throw new IllegalStateException("AdSession is not started");
        }
        checkNotFinished(session);
    }
}
