/*
 * Koin module that gives a new RedeemAnalytics each time an ErrorObserver is injected. It also
 * builds ConfirmRedeemViewModel from six injected dependencies, two of them chosen by the
 * "maindispatcher" and "network" qualifiers.
 */
package com.quatador.flamingo.shop.redeem

import com.quatador.flamingo.common.analytics.ErrorObserver
import com.quatador.flamingo.shop.analytics.RedeemAnalytics
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val redeemModule = module {
    factory<ErrorObserver> { RedeemAnalytics(get()) }
    viewModel {
        ConfirmRedeemViewModel(
            get(),
            get(),
            get(),
            get(),
            get(named("maindispatcher")),
            get(named("network"))
        )
    }
}
