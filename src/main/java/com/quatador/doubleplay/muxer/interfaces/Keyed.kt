package com.quatador.doubleplay.muxer.interfaces

/**
 * Holds onto a key and a name
 */
interface Keyed {
    /**
     * Both properties may be null, so callers must check before use.
     */
    val name: String?
    val key: String?
}
