/*
 * Runs the invite-friends screen. It fetches the referral code on each resume and shows either the
 * code or an error layout with a retry button. A share chooser then sends text containing the
 * code. The invite button does not share directly: it posts to the view model's resultSignal, and
 * the observer bound in onActivityCreated reads the current code and builds the share text. Bonus
 * numbers and the share template come from the injected config.
 */
package com.quatador.flamingo.invitefriends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.LiveDataBinder
import com.quatador.flamingo.common.SingleLiveEvent
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.config.AppSettings as FlamingoYConfigParameters

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class InviteFriendsFragment : Fragment() {

    private val inviteFriendsViewModel by viewModel<InviteFriendsViewModel>()
    /**
     * The owner is the host activity, so this fragment gets the same navigation view model
     * instance as the activity and its other fragments.
     */
    private val navigationViewModel by sharedViewModel<NavigationViewModel>(owner = {
        ViewModelOwner.fromAny(activity as ViewModelStoreOwner)
    })

    private val flamingoYConfigParameters by inject<FlamingoYConfigParameters>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.invite_friends_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<ImageView>(R.id.invite_friends_back).setOnClickListener { navigationViewModel.navigateUp() }

        // The click posts Unit to resultSignal through a cast to SingleLiveEvent, and the
        // resultSignal observer below does the sharing. The tap is tracked even when no code is
        // loaded and nothing gets shared.
        requireView().findViewById<Button>(R.id.invite_friends_button)
            .setOnClickListener(DebouncedClickListener(400L) {
                (inviteFriendsViewModel.resultSignal as SingleLiveEvent<Unit>).postValue(Unit)
                inviteFriendsViewModel.analytics.trackInviteTap()
            })

        // The config's maximum bonus is formatted into the subtitle resource, which needs a
        // matching format placeholder.
        requireView().findViewById<TextView>(R.id.invite_friends_subtitle)
            .text = resources.getString(R.string.invite_friends_subtitle, flamingoYConfigParameters.getInviteFriendsBonusMaxLimit())

        val inviteFriendsPerBonus = flamingoYConfigParameters.getInviteFriendsBonusPerInvite()
        requireView().findViewById<TextView>(R.id.invite_friends_description).text = resources
            .getString(R.string.invite_friends_description, inviteFriendsPerBonus)


        // Retry only re-runs fetchReferralCode; the result reaches the screen through the
        // referralCode binding.
        requireView().findViewById<View>(R.id.invite_friends_error_layout).findViewById<Button>(R.id.try_again).setOnClickListener(DebouncedClickListener(100L) {
            inviteFriendsViewModel.fetchReferralCode()
        })

        // Each new code value re-runs showInviteCode, so the screen switches between the error
        // layout and the code as values arrive.
        LiveDataBinder.bind(this, inviteFriendsViewModel.referralCode) { code -> showInviteCode(code) }

        LiveDataBinder.bind(this, inviteFriendsViewModel.resultSignal) {

            // The code is read at signal time. A null or empty code starts no share, so a tap
            // before a code loads opens nothing.
            val referralCode = inviteFriendsViewModel.referralCode.value
            if (referralCode != null && referralCode.isNotEmpty()) {

                // The template comes from config, which is given the resource text. String.format
                // then inserts the code, so the template needs a string placeholder for it.
                val text = flamingoYConfigParameters.getShareWithFriendsText(
                    resources.getString(
                        R.string.invite_friends_share_text
                    )
                )
                val body = String.format(
                    text,
                    inviteFriendsViewModel.referralCode.value
                )
                // Opens the system chooser for plain text, so the user can pick any app that
                // accepts shared text.
                ShareCompat.IntentBuilder
                    .from(requireActivity())
                    .setText(body)
                    .setType("text/plain")
                    .startChooser()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Fetching on every resume reloads the code after returning from other screens. The screen
        // view is also tracked on each resume, not only the first.
        inviteFriendsViewModel.fetchReferralCode()
        inviteFriendsViewModel.analytics.trackScreenView()
    }

    private fun showInviteCode(code: String) {
        val rootView = requireView()
        // An empty code counts as failure: the content hides and the error layout with its retry
        // button shows.
        if (code.isEmpty()) {
            rootView.findViewById<ConstraintLayout>(R.id.invite_friends_content_container).visibility = View.GONE
            rootView.findViewById<View>(R.id.invite_friends_error_layout).visibility = View.VISIBLE
        }
        else {
            rootView.findViewById<ConstraintLayout>(R.id.invite_friends_content_container).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.invite_friends_error_layout).visibility = View.GONE
            // On success the code text replaces its placeholder and the invite button is enabled.
            rootView.findViewById<View>(R.id.invite_friends_code_placeholder).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.invite_friends_code).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.invite_friends_code).text = code
            rootView.findViewById<Button>(R.id.invite_friends_button).isEnabled = true
        }
    }
}
