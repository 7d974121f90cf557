/*
 * Registers EmailSettingsViewModel with Koin, built from one unqualified dependency plus the
 * instances qualified "maindispatcher" and "network".
 */
package com.quatador.flamingo.email.settings

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val emailSettingsModule = module {
    viewModel<EmailSettingsViewModel> {
        EmailSettingsViewModel(
            get(),
            get(named("maindispatcher")),
            get(named("network"))
        )
    }
}
