/*
 * Exposes a private counter that no shown code changes, so getValue returns 0.
 */
package com.quatador.mobile.platform.phoenix.core;

final public class SessionCounter {
    private static int value = 0;

    public static int getValue() {
        return SessionCounter.value;
    }
}
