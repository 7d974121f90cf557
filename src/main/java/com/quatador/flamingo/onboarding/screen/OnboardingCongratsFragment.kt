/*
 * Builds the onboarding congrats screen: it inflates its layout, turns the terms text into a
 * spannable string with a clickable terms link, and wires the sign-in, next and skip buttons to
 * the screen view model's controller, logging each tap through its analytics. Navigation requests
 * from the screen view model are passed on to the activity-shared navigation view model. Setup
 * runs in onActivityCreated, after onCreateView has inflated the layout that the synthetic view
 * references read.
 */
package com.quatador.flamingo.onboarding.screen

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.LinkClickSpan
import com.quatador.flamingo.common.TextSpans
import com.quatador.flamingo.common.observe
import com.quatador.flamingo.navigation.NavigationViewModel
import kotlinx.android.synthetic.main.onboarding_congrats_fragment.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fragment for the onboarding congrats screen.
 */
class OnboardingCongratsFragment : Fragment() {

    /**
     * Scoped to the hosting activity, so every fragment of that activity gets the same navigation
     * instance.
     */
    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    /**
     * Scoped to this fragment.
     */
    private val onboardingCongratsViewModel: OnboardingCongratsViewModel by  viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.onboarding_congrats_fragment,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //create spannable string to have url inside the terms text
        onboarding_congrats_program_terms
            .setText(SpannableString(
                String.format(getString(R.string.onboarding_congrats_privacy_terms_text),
                    getString(R.string.terms_hyperlink))).apply {
                // The text is wrapped in SpannableString so that a span can be attached to the
                // hyperlink text inside the formatted string.
                TextSpans.setClickableSpan(this,getString(R.string.terms_hyperlink),
                    LinkClickSpan(
                        TextSpans.colorOf(
                            Color.BLACK
                        )
                    ) {
                        this@OnboardingCongratsFragment.onboardingCongratsViewModel.controller.openTerms()
                    }


                )

            }, TextView.BufferType.SPANNABLE)
        // Link spans in a TextView only get clicks when a LinkMovementMethod is set, so without
        // this line the terms link would not respond.
        onboarding_congrats_program_terms.movementMethod = LinkMovementMethod.getInstance();


        onboarding_congrats_sign_in.setOnClickListener(
            DebouncedClickListener(400L) {
                // Fails fast when the fragment is not attached to an activity
                requireActivity()
                // The controller action runs before the analytics event is tracked.
                onboardingCongratsViewModel.controller
                    .signIn()
                onboardingCongratsViewModel.analytics.trackSignInClick()
            }
        )

        onboarding_congrats_next_button.setOnClickListener(DebouncedClickListener(400L) {
            // requireActivity throws if the fragment is detached, so next always gets a non-null
            // activity.
            onboardingCongratsViewModel.controller
                .next(requireActivity())
            onboardingCongratsViewModel.analytics.trackNextClick()
        })

        onboarding_congrats_skip.setOnClickListener(DebouncedClickListener(400L) {
            onboardingCongratsViewModel.controller.skip()
            onboardingCongratsViewModel.analytics.trackSkipClick()
        })

        // Each navigation request emitted by the screen view model is forwarded to the shared
        // navigation view model.
        observe(
            onboardingCongratsViewModel.navigationRequests
        ) { navigationViewModel.navigate(it) }

    }

    override fun onResume() {
        super.onResume()
        // Tracked in onResume, so the event fires again each time the screen comes back to the
        // foreground.
        onboardingCongratsViewModel.analytics.trackScreenShown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
