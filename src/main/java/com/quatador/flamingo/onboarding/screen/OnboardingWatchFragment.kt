package com.quatador.flamingo.onboarding.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quatador.flamingo.common.analytics.OnboardingAnalytics
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.navigation.NavigationOptions
import com.quatador.flamingo.navigation.NavigationFlags
import com.quatador.flamingo.navigation.NavigationRequest
import com.quatador.flamingo.watch.screen.WatchFragment
import org.koin.android.ext.android.inject

class OnboardingWatchFragment : WatchFragment() {
    private val onboardingAnalytics: OnboardingAnalytics by inject()

    /**
     * Replaces the parent layout with the onboarding variant, which holds the close button.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.onboarding_watch, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Show the congrats screen when the watch view model signals an exit
        observe(getViewModel().exitEvents) {
            showCongratsScreen()
        }

        // The id must exist in onboarding_watch, or setOnClickListener fails on a null view.
        requireView().findViewById<ImageView>(R.id.onboarding_watch_close).setOnClickListener {
            navigator.close()
            onboardingAnalytics.trackWatchClose()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showCongratsScreen() {
        // Non-modal, with no app header and with the footer bar shown; exitOnWatchToId points at
        // the welcome screen.
        navigator.navigate(
            NavigationRequest(
                destinationFragmentId = R.id.onboarding_congrats,
                navigationOptions = NavigationOptions(
                    isModal = false,
                    showAppHeader = false,
                    navigationFlags = NavigationFlags.defaultFlags(),
                    showNavigationFooterBar = true,
                    exitOnWatchToId = R.id.onboarding_welcome
                )
            )
        )
    }
}
