package com.quatador.mobile.platform.phoenix.core;

/**
 * Marker interface.
 */
public interface Marker {
}
