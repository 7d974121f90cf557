/*
 * Registers the profile screen's Koin bindings: a tracker that is built fresh for each
 * BufferingObserver request, and the profile view model with its dependencies resolved from the
 * container. Two dependencies use named qualifiers: the network availability LiveData, and the
 * dispatcher registered as "network", which is passed to the view model as its main dispatcher.
 */
package com.quatador.flamingo.profile.screen

import com.quatador.flamingo.common.analytics.BufferingObserver
import com.quatador.flamingo.profile.screen.analytics.ProfileScreenTracker
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

object ProfileModule {

    val module: Module = module(override = false) {

        factory<BufferingObserver> { ProfileScreenTracker(get()) }

        viewModel {
            ProfileViewModel(
                accountRepository = get(),
                pointsRepository = get(),
                analytics = get(),
                inviteFriendsAnalytics = get(),
                networkAvailability = get(named("network_availability_live_data")),
                flamingoYConfigParameters = get(),
                resourceProvider = get(),
                mainDispatcher = get(named("network")),
                inviteFriendsRepository = get(),
                sharedStore = get(),
                processLifecycleOwner = get()
            )
        }
    }
}
