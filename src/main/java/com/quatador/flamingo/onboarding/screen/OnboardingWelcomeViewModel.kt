package com.quatador.flamingo.onboarding.screen

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quatador.flamingo.R
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.FragmentAnimations
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.onboarding.analytics.OnboardingAnalytics
import com.quatador.flamingo.repositories.account.AccountRepository

/**
 * The welcome screen of onboarding: signs in, skips to the home tab, or (through the fragment)
 * goes on to the onboarding episode; the screen's navigation requests go out through [navigation].
 */
class OnboardingWelcomeViewModel(
    private val accountRepository: AccountRepository,
    analytics: OnboardingAnalytics,
    mainAnalytics: MainAnalytics,
    settings: AppSettings
) : ViewModel() {

    internal val navigationEvents = MutableLiveData<Destination>()
    internal val navigation: LiveData<Destination> = navigationEvents

    internal val onboardingManager = OnboardingManager()
    internal val tracker = Tracker(analytics, mainAnalytics)
    internal val config = Config(settings)

    inner class OnboardingManager {
        fun signIn(activity: Activity) {
            accountRepository.startAccountSwitcher(activity)
        }

        /**
         * Leaves onboarding for the home tab, with the tabs and toolbar shown. Onboarding shows
         * again at the next start until an account is set up.
         */
        fun skip() {
            val animations = FragmentAnimations(enter = R.anim.fade_in, exit = R.anim.stay, popEnter = R.anim.stay, popExit = R.anim.fade_out)
            navigationEvents.postValue(Destination(R.id.home, null,
                NavOptions(topOverlaysVisible = true, bottomOverlaysVisible = true, fragmentAnimations = animations,
                    addToBackStack = false, popToId = R.id.home)))
        }
    }

    class Tracker(private val analytics: OnboardingAnalytics, private val mainAnalytics: MainAnalytics) {
        fun onSignInClicked() = analytics.trackSignIn()
        fun onNextClicked() = analytics.trackPlayAlong()
        fun onSkipClicked() = mainAnalytics.trackSkipWelcome()
        fun onDestroyed() = analytics.trackOnboardClose()
    }

    class Config(private val settings: AppSettings) {
        /**
         * The onboarding episode that remote config names, else the given one.
         */
        fun onboardingEpisodeId(defaultValue: String) = settings.getOnboardingVideoUuid(defaultValue)

        /**
         * Remote config names no onboarding show, so the given one is used.
         */
        fun onboardingShowId(defaultValue: String) = defaultValue
    }
}
