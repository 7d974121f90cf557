/*
 * Contract for turning an intent into a navigation state that callers can read and reset.
 */
package com.quatador.flamingo.repositories.destination

import android.content.Intent

interface Navigator {
    fun reset()
    fun handleDeeplink(intent: Intent?)
    fun getState(): NavigationState
}
