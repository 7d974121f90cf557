/*
 * Closed set of named screens with header, footer and full-screen flags, where onboarding turns
 * all three off.
 */
package com.quatador.flamingo.watch.screen

sealed class Screen(val name: String, val showHeader:Boolean = true, val showFooter: Boolean = true, val fullScreen: Boolean = true) {
    object OnboardingScreen: Screen("onboarding", false, false, false)
    object WatchScreen: Screen("watch")

    companion object
}
