package com.dratemex.mobile.client.android.omsdk;

/**
 * Exception to indicate that an operation needs to be performed on main thread but it wasn't happening.
 */
final class MainThreadException extends RuntimeException {
    /**
     * Unchecked; thrown and caught inside the telemetry handler to drop off-thread events.
     */
    public MainThreadException() {
        super();
    }

    public MainThreadException(final String message) {
        super(message);
    }
}
