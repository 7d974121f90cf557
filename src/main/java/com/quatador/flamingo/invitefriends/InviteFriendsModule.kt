/*
 * Koin definitions that wire the invite-friends analytics tracker and view model.
 */
package com.quatador.flamingo.invitefriends

import com.quatador.flamingo.common.analytics.InviteFriendsAnalytics
import com.quatador.flamingo.invitefriends.analytics.InviteFriendsAnalyticsImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val module = module {
    // A factory builds a new tracker wrapper each time the interface is injected.
    factory<InviteFriendsAnalytics> {
        InviteFriendsAnalyticsImpl(analyticsApi = get())
    }
    viewModel {
        // The dispatcher handed in as the main dispatcher is the one Koin registers under the
        // "network" qualifier.
        InviteFriendsViewModel(
            inviteFriendsRepository = get(),
            analytics = get(),
            mainDispatcher = get(named("network"))
        )
    }
}
