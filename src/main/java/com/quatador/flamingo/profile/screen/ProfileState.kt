/*
 * A profile is either signed out, or signed in and carrying its ProfileUser.
 */
package com.quatador.flamingo.profile.screen

sealed class ProfileState {
    object SignedOut : ProfileState()
    data class SignedIn(val user: ProfileUser) : ProfileState()
}
