/*
 * Declares a single analytics call for inviting from the settings screen.
 */
package com.quatador.flamingo.common.analytics

interface Dismissible {

    fun trackInviteFromSettings()

}
