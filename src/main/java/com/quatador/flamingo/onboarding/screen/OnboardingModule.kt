package com.quatador.flamingo.onboarding.screen

import com.quatador.flamingo.onboarding.analytics.OnboardingAnalytics
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Onboarding: the welcome screen's view model and the onboarding analytics that it and the
 * onboarding watch screen use.
 */
val onboardingModule = module {
    factory { OnboardingAnalytics(get()) }

    viewModel {
        OnboardingWelcomeViewModel(
            accountRepository = get(),
            analytics = get(),
            mainAnalytics = get(),
            settings = get()
        )
    }
}
