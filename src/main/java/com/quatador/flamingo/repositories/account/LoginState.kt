/*
 * Login status: either logged in with an account response, or logged out.
 */
package com.quatador.flamingo.repositories.account

sealed class LoginState {
    data class LoggedIn(val account: AccountResponse) : LoginState()
    object LoggedOut : LoginState()
}
