/*
 * Email states: Idle, Loaded with a saved flag and address, or Failed with a reason.
 */
package com.quatador.flamingo.shop.redeem

sealed class EmailSaveState {
    object Idle : EmailSaveState()
    data class Loaded(val isSaved: Boolean, val email: String) : EmailSaveState()
    data class Failed(val reason: String) : EmailSaveState()
}
