package com.lannetra.sdk.services

/**
 * The wall clock of the ad session; VrmSdk hands one shared instance to its trackers and
 * middleware.
 */
class TimeService {
    /**
     * Milliseconds since the epoch.
     */
    fun getNow(): Long = System.currentTimeMillis()
}
