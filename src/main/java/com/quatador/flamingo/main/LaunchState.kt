package com.quatador.flamingo.main

import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.repositories.destination.NavigationState

/**
 * Sealed class to differentiate between launch states of application. There are two options: Login and DeepLink.
 */
internal sealed class LaunchState {
  /**
   * Both states allow a null status, so consumers must handle a missing value.
   */
  data class Login(val loginStatus: LoginState?) : LaunchState()
  data class DeepLink(val deeplinkStatus: NavigationState?) : LaunchState()
}
