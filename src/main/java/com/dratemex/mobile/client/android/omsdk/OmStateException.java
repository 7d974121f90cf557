/*
 * Unchecked exception that OmSessionManager catches while starting a session; it then releases
 * that break's wrapper.
 */
package com.dratemex.mobile.client.android.omsdk;

final class OmStateException extends RuntimeException {
    public OmStateException() {
        super();
    }

    public OmStateException(final String message) {
        super(message);
    }
}
