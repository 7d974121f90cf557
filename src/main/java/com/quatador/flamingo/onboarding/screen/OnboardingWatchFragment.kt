/*
 * Onboarding variant of the watch screen: it inflates its own layout, adds a close button that
 * navigates up and logs the close, and reacts to the watch view model's next events by moving to
 * the congrats step. That step navigates to home with both overlays shown, pops back to home
 * without adding to the back stack, and then posts a completion to the dialog view model.
 * watchViewModel and navigationViewModel come from WatchFragment.
 */
package com.quatador.flamingo.onboarding.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quatador.flamingo.common.dialog.common.DialogViewModel
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.onboarding.analytics.OnboardingAnalytics
import com.quatador.flamingo.watch.screen.WatchFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OnboardingWatchFragment : WatchFragment() {
    private val onboardingAnalytics: OnboardingAnalytics by inject()
    /**
     * Shared with the activity, so other observers of the same dialog view model see the
     * completion posted here.
     */
    private val dialogViewModel: DialogViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Replaces the parent's layout, so the close button looked up below must be in
        // onboarding_watch.
        return inflater.inflate(R.layout.onboarding_watch, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Show the congrats screen when the watch view model signals an exit
        observe(watchViewModel.nextEventsLive) {
            showCongratsScreen()
        }

        // requireView is safe to call here because onCreateView has already returned the view.
        requireView().findViewById<ImageView>(R.id.onboarding_watch_close).setOnClickListener {
            navigationViewModel.navigateUp()
            onboardingAnalytics.trackOnboardClose()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showCongratsScreen() {
        // This version shows the congrats as a dialog (the dialog view model's completion), over
        // the home tab with the tabs shown.
        navigationViewModel.navigate(
            Destination(
                R.id.home,
                null,
                NavOptions(
                    topOverlaysVisible = true,
                    bottomOverlaysVisible = true,
                    addToBackStack = false,
                    popToId = R.id.home
                )
            )
        )
        // postValue can be called from any thread, and observers get the value later on the main
        // thread, after the navigate call has already run.
        dialogViewModel.completion.postValue(Unit)
    }
}
