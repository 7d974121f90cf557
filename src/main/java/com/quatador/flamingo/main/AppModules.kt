/*
 * Koin module saying how the main screen's dependencies are built. View models are created per
 * owner, AudioFocusManager is one shared instance, and each MainAnalytics request gets a new
 * tracker.
 */
package com.quatador.flamingo.main

import com.quatador.flamingo.common.AudioFocusManager
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.common.dialog.common.PointsViewModel
import com.quatador.flamingo.main.analytics.MainAnalyticsTracker
import com.quatador.flamingo.navigation.NavigationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val mainModule = module {

  viewModel {
    // Both dispatchers are looked up by qualifier name, so matching named definitions must exist
    // elsewhere in the Koin graph or creation fails.
    MainViewModel(
      accountRepository = get(),
      pointsRepository = get(),
      killSwitch = get(),
      mainDispatcher = get(named("maindispatcher")),
      networkDispatcher = get(named("network")),
      deeplinkRepository = get(),
      inviteFriendsRepository = get()
    )
  }

  viewModel {
    NavigationViewModel()
  }

  single {
    AudioFocusManager(context = get())
  }

  factory<MainAnalytics> {
    MainAnalyticsTracker(analyticsApi = get())
  }

  viewModel {
    PointsViewModel(
      accountRepository = get(),
      pointsRepository = get(),
      inviteFriendsRepository = get()
    )
  }
}
