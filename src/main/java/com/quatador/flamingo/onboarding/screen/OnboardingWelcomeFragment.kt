/*
 * Shows the onboarding welcome screen and wires its sign-in, next and skip buttons to the welcome
 * view model's onboarding manager, config and tracker. Each click also reports an event to the
 * tracker. The next button builds a navigation request for the onboarding watch destination and
 * posts it on the view model's navigationEvents. Requests observed on the view model's navigation
 * stream are handed to the activity-shared NavigationViewModel, which performs them.
 */
package com.quatador.flamingo.onboarding.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.navigation.Destination as NavigationRequest
import com.quatador.flamingo.navigation.NavOptions as NavigationOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import kotlinx.android.synthetic.main.onboarding_welcome_fragment.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnboardingWelcomeFragment : Fragment() {
    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so other fragments of that
     * activity see the same navigator; the welcome view model below is scoped to this fragment
     * alone.
     */
    private val navigationViewModel: NavigationViewModel by sharedViewModel()
    private val onboardingWelcomeViewModel: OnboardingWelcomeViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.onboarding_welcome_fragment, container, false)

    /**
     * Listeners are attached here, after onCreateView, because the synthetic view accessors look
     * up views in the inflated layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        onboarding_welcome_sign_in.setOnClickListener(
                DebouncedClickListener(400L) {
                    val viewModel = onboardingWelcomeViewModel
                    // throws if the fragment is no longer attached
                    viewModel.onboardingManager.signIn(requireActivity())
                    viewModel.tracker.onSignInClicked()
                }
        )

        onboarding_welcome_next_button.setOnClickListener(
                DebouncedClickListener(400L) {
                    val viewModel = onboardingWelcomeViewModel
                    // The config receives these ids as arguments and returns the episode and show
                    // ids actually put into the watch arguments.
                    val episodeId = viewModel.config.onboardingEpisodeId("b0e8dd28-0082-36d3-a9c3-6ef41c50ac8d")
                    val showId = viewModel.config.onboardingShowId("9b0e7440-ccdb-11e8-bf9e-4bb15202d8bc")
                    val watchArguments = Bundle()
                    watchArguments.putString("ARG_WATCH_ID", episodeId)
                    watchArguments.putString("ARG_SHOW_ID", showId)
                    // The season id is passed as an empty string rather than left out of the
                    // bundle.
                    watchArguments.putString("ARG_SEASON_ID", "")
                    watchArguments.putBoolean("ARG_LOOP_VIDEO", false)
                    watchArguments.putBoolean("ARG_CHROME", false)
                    // The watch screen is pushed onto the back stack with both top and bottom
                    // overlays hidden.
                    val request = NavigationRequest(
                            R.id.onboarding_watch,
                            watchArguments,
                            NavigationOptions(
                                    addToBackStack = true,
                                    topOverlaysVisible = false,
                                    bottomOverlaysVisible = false
                            )
                    )
                    viewModel.navigationEvents.postValue(request)
                    viewModel.tracker.onNextClicked()
                }
        )

        onboarding_welcome_skip.setOnClickListener(
                DebouncedClickListener(400L) {
                    val viewModel = onboardingWelcomeViewModel
                    viewModel.onboardingManager.skip()
                    viewModel.tracker.onSkipClicked()
                }
        )

        // Every request emitted here is forwarded unchanged to the shared navigator.
        observe(onboardingWelcomeViewModel.navigation) { request ->
            navigationViewModel.navigate(request)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports destruction to the tracker after the superclass teardown has run.
        onboardingWelcomeViewModel.tracker.onDestroyed()
    }
}
