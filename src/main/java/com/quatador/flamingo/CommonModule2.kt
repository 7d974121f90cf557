/*
 * Registers shared singletons: a login-state provider exposed as CommonParams, and an analytics
 * tracker whose constructor argument is resolved from the container.
 */
package com.quatador.flamingo

import com.quatador.flamingo.common.analytics.AnalyticsTracker
import com.quatador.flamingo.common.analytics.AnalyticsTrackerImpl
import com.quatador.flamingo.common.analytics.CommonParams
import com.quatador.flamingo.main.analytics.LoginStateProvider
import org.koin.dsl.module

val commonModule = module {
    // Bound to the CommonParams type, so consumers must request CommonParams rather than
    // LoginStateProvider.
    single<CommonParams> { LoginStateProvider(get()) }
    single<AnalyticsTracker> {
        AnalyticsTrackerImpl(
            get()
        )
    }
}
