/*
 * Registers the watch screen's dependencies with Koin: two interactivity APIs built from
 * separately named Retrofit instances, analytics factories, one job scheduler, and view models for
 * the watch screen and interactivity items. Each view model takes a scopeId and passes it on when
 * resolving InteractivityRepository, so view models created with the same scopeId share one cached
 * repository. The top-level scopes map holds that cache until removeScope drops an entry.
 */
package com.quatador.flamingo.watch.screen

import android.app.job.JobScheduler
import android.content.Context
import com.quatador.flamingo.common.AppContextHolder
import com.quatador.flamingo.common.analytics.SelectionListener
import com.quatador.flamingo.common.analytics.ViewTracker
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.interactivity.InteractivityJobScheduler
import com.quatador.flamingo.interactivity.InteractivityReadApi
import com.quatador.flamingo.interactivity.InteractivityRepository
import com.quatador.flamingo.interactivity.InteractivityRepositoryImpl
import com.quatador.flamingo.interactivity.InteractivityWriteApi
import com.quatador.flamingo.interactivity.analytics.ViewTrackerImpl
import com.quatador.flamingo.interactivity.viewmodel.InteractivityViewModel
import com.quatador.flamingo.interactivity.itemtypes.ShopCardViewModel
import com.quatador.flamingo.interactivity.question.QuestionViewModel
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.watch.screen.analytics.WatchAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

internal val watchModule = module {
    single<InteractivityWriteApi> { get<Retrofit>(named("yent_rw_retrofit")).create(InteractivityWriteApi::class.java) }
    single<InteractivityReadApi> { get<Retrofit>(named("yent_ro_retrofit")).create(InteractivityReadApi::class.java)  }

    // factory builds a new instance on every request, unlike the single definitions here.
    factory<SelectionListener> { WatchAnalytics(get()) }
    factory<ViewTracker> { ViewTrackerImpl(get()) }

    single {
        val context = androidContext()
        // The JobScheduler comes from the Android system service, so this needs the androidContext
        // that Koin was started with.
        InteractivityJobScheduler(
            context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler,
            AppContextHolder(context)
        )
    }
    // One repository per scope, created on first request and reused afterwards
    factory<InteractivityRepository> { (scopeId: String) ->
        scopes.getOrElse(scopeId) {
            // Only built on a cache miss, and its eight constructor dependencies are resolved by
            // type except the last, which uses the "network" qualifier.
            InteractivityRepositoryImpl(
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(),
                get(named("network"))
            ).also {
                // Storing the new instance makes later lookups with this scopeId return it until
                // removeScope is called.
                scopes[scopeId] = it
            }
        }
    }

    // Callers must pass parameters in exactly this order, because Koin destructures them by
    // position.
    viewModel { (screen: Screen, episodeUuid: String, firstSeasonUuid: String, scopeId: String) ->
        WatchViewModel(get(), get(), get { parametersOf(scopeId) }, get(), get(), screen, episodeUuid, firstSeasonUuid)
    }

    viewModel { (itemId: String, providerId: String, scopeId: String, location: String) ->
        val accountRepository = get<AccountRepository>()
        val isOnboardingVideo = providerId == get<AppSettings>().getOnboardingVideoUuid()
        // The login state is read once, when the view model is created. For example, a logged-out
        // user gets true for any other provider but false for the onboarding video, and a
        // logged-in user always gets false.
        val loggedOutOutsideOnboarding =
            accountRepository.getLoginStatus().value is LoginState.LoggedOut && !isOnboardingVideo
        QuestionViewModel(
            get(), get { parametersOf(scopeId) }, get(), get(),
            itemId, providerId, location, get(named("network")),
            loggedOutOutsideOnboarding
        )
    }
    viewModel { (itemId: String, providerId: String, scopeId: String, location: String) ->
        ShopCardViewModel(get(), get { parametersOf(scopeId) }, itemId, providerId, location)
    }
    viewModel { (itemId: String, providerId: String, scopeId: String, location: String) ->
        InteractivityViewModel(get { parametersOf(scopeId) }, get(), itemId, providerId, location)
    }
}

/**
 * Keyed by scopeId.
 */
internal val scopes = HashMap<String, InteractivityRepository>()
internal fun removeScope(scopeName: String) {
    // Removing an unknown name does nothing, and the next request with this name builds a fresh
    // repository.
    scopes.remove(scopeName)
}
