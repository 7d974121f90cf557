package com.quatador.flamingo.common.analytics

/**
 * The onboarding screens' analytics events. Calls take no arguments.
 */
interface PlayerObserver {

    fun trackOnboardScreen()

    fun trackSignIn()

    fun trackPlayAlong()

    fun trackOnboardClose()

}
