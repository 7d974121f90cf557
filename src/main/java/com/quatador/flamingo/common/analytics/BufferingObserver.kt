package com.quatador.flamingo.common.analytics

/**
 * The profile and settings screens' analytics events. Calls take no arguments.
 */
interface BufferingObserver {

    fun trackProfileScreen()

    fun trackSettingsScreen()

    fun trackSignInClicked()

    fun trackInviteFromProfile()

}
