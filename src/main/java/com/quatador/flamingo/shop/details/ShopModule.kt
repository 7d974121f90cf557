/*
 * Koin bindings for the item details screen: each ScreenLogger request builds a new
 * ShopItemAnalytics, and the view model takes its two dispatchers by name.
 */
package com.quatador.flamingo.shop.details

import com.quatador.flamingo.common.analytics.ScreenLogger
import com.quatador.flamingo.shop.analytics.ShopItemAnalytics
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val shopModule = module {
    factory<ScreenLogger> { ShopItemAnalytics(get()) }
    viewModel {
        InventoryItemDetailsViewModel(
            get(), get(), get(), get(),
            get(named("maindispatcher")),
            get(named("network"))
        )
    }
}
