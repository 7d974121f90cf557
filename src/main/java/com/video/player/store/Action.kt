package com.video.player.store

/**
 * Anything a store can dispatch. Fetch asks the store to read the ad response it was created with.
 */
interface Action {
    object Fetch : Action
}
