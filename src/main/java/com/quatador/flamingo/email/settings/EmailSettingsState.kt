/*
 * Represents an email save as in progress, done with a saved flag, or failed with a reason.
 */
package com.quatador.flamingo.email.settings

sealed class EmailSettingsState {
    object Loading : EmailSettingsState()
    data class Loaded(private val isSaved: Boolean): EmailSettingsState()
    data class Failed(private val reason: String) : EmailSettingsState()
}
