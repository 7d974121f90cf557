/*
 * Produces a fresh random decimal string on each call, from Math.random().
 */
package com.lannetra.sdk.services

class CacheBuster {
    fun randomValue() = Math.random().toString()
}
