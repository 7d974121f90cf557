/*
 * Registers the profile screen's Koin bindings: a fresh InviteFromSettingsTracker is built as the
 * Dismissible on each request, and ProfileViewModel2 gets four unqualified dependencies plus the
 * dispatcher registered under the "network" qualifier.
 */
package com.quatador.flamingo.profile.screen

import com.quatador.flamingo.common.analytics.Dismissible
import com.quatador.flamingo.profile.screen.analytics.InviteFromSettingsTracker
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val profileModule = module {
    factory<Dismissible> { InviteFromSettingsTracker(get()) }
    viewModel {
        ProfileViewModel2(
            get(),
            get(),
            get(),
            get(),
            get(named("network"))
        )
    }
}
