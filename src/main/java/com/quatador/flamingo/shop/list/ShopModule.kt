/*
 * Registers the shop list's Koin definitions: a ToggleListener backed by shop screen analytics,
 * and a ShopViewModel built from repositories, resources and a main dispatcher.
 */
package com.quatador.flamingo.shop.list

import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.ToggleListener
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.points.PointsRepository
import com.quatador.flamingo.repositories.shop.ShopRepository
import com.quatador.flamingo.shop.analytics.ShopScreenAnalytics
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val shopModule = module {
    // A factory yields a new analytics instance on each request.
    factory<ToggleListener> {
        ShopScreenAnalytics(get<AnalyticsTracker>())
    }

    viewModel {
        // The dispatcher is resolved by the exact qualifier name.
        ShopViewModel(get<ShopRepository>(), get<ToggleListener>(), get<AccountRepository>(), get<PointsRepository>(),
            get<ResourceProvider>(), get<CoroutineDispatcher>(named("maindispatcher")))
    }
}
