/*
 * Integer width and height with value equality; for example 1920 and 1080 print as "1920x1080" and
 * hash to 31*1920+1080 = 60600.
 */
package com.quatador.flamingo.repositories.size

class Size2(val width: Int, val height: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Size2) {
            return width == other.width && height == other.height
        }
        return false
    }

    override fun toString(): String {
        return "${width}x${height}"
    }

    override fun hashCode(): Int {
        return 31 * width + height
    }
}
