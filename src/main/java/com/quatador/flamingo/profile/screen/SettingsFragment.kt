/*
 * Runs the settings screen: it puts an account list inside the screen for signed-in users, wires
 * each settings row to an action, and keeps the invite-bonus label in sync with login state. The
 * invite row does not navigate directly. It posts into the view model's navigation or guestTitle
 * live data, and the observers set up at the end of onActivityCreated send those values to the
 * shared NavigationViewModel or to a share chooser. The account list is added again on resume and
 * whenever the hidden fragment becomes visible, so it is rebuilt each time the screen returns.
 */
package com.quatador.flamingo.profile.screen

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import com.quatador.flamingo.common.DebouncedClickListener
import com.quatador.flamingo.common.LiveDataBinder
import com.quatador.flamingo.common.SingleLiveEvent
import androidx.lifecycle.MutableLiveData
import com.quatador.flamingo.navigation.DefaultAnimations
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.repositories.account.AccountRepository
import com.quatador.flamingo.repositories.account.LoginState
import com.quatador.flamingo.config.AppSettings as FlamingoYConfigParameters
import com.quatador.mobile.platform.phoenix.core.AccountListFragment
import com.quatador.mobile.privacy.ConsentApi
import com.quatador.mobile.privacy.DeviceSessionManager
import com.uservoice.uservoicesdk.UserVoice
import timber.log.Timber
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : Fragment() {

    private val settingsViewModel: ProfileViewModel2 by viewModel()

    /**
     * Obtained with sharedViewModel, so navigation requests go to the activity-scoped instance
     * shared with the rest of the host.
     */
    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    private val accountRepository: AccountRepository by inject()

    private val flamingoYConfigParameters: FlamingoYConfigParameters by inject()

    /**
     * Built once and reused for the rewards and help pages: the URL bar can hide and no page title
     * is shown.
     */
    private val customTabsIntent = CustomTabsIntent.Builder().enableUrlBarHiding().setShowTitle(false).build()

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.settings_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a fresh view adds the list here; onResume adds it again in every case, replacing
        // this one.
        if (savedInstanceState == null) {
            showAccountList()
        }
    }

    /**
     * Every lookup below uses requireView, so this relies on the view already being created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<ImageView>(R.id.settings_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                navigationViewModel.navigateUp()
            }
        })

        requireView().findViewById<FrameLayout>(R.id.settings_invite_friends).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The casts require the view model to expose navigation and guestTitle as mutable
                // instances. Postings are picked up by the observers registered further down.
                settingsViewModel.apply {
                    // Signed-in users open the invite screen when the feature is on; everyone else gets a share sheet
                    if (configParameters.isInviteFriendsEnabled() && accountState.value is LoginState.LoggedIn) {
                        (navigation as MutableLiveData<Destination?>).postValue(Destination(R.id.invite_friends, null,
                                NavOptions(topOverlaysVisible = false, bottomOverlaysVisible = true,
                                        fragmentAnimations = DefaultAnimations.SLIDE)))
                    } else {
                        (guestTitle as SingleLiveEvent<String>).postValue(guestShareText)
                    }
                    // Tracked on both branches, whether the invite screen or the share sheet is
                    // shown.
                    analytics.trackInviteFromSettings()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.profile_privacy_dashboard).setOnClickListener(DebouncedClickListener(400L) {
            openPrivacyDashboard()
        })

        requireView().findViewById<TextView>(R.id.profile_rewards_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The bundled string resource is passed to the config lookup, and the string it
                // returns is parsed and opened in the shared custom tab.
                customTabsIntent.launchUrl(requireContext(), Uri.parse(flamingoYConfigParameters.getRewardsInfoUrl(resources.getString(R.string.yent_rewards_info_url))))
            }
        })

        requireView().findViewById<TextView>(R.id.profile_send_feedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                UserVoice.launchContactUs(requireActivity())
            }
        })

        requireView().findViewById<TextView>(R.id.profile_help).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                customTabsIntent.launchUrl(requireContext(), Uri.parse(flamingoYConfigParameters.getHelpUrl(resources.getString(R.string.yent_help_url))))
            }
        })

        requireView().findViewById<TextView>(R.id.settings_footer_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Shown through the fragment's own fragment manager under a fixed tag.
                SettingsFooterDialog().show(requireFragmentManager(),"settings_footer_fragment")
            }
        })

        // Applied once with the current value so the label is correct before the observer first
        // fires.
        updateInviteBonus(settingsViewModel.accountState.value)

        requireView().findViewById<TextView>(R.id.settings_footer_text).text =
                flamingoYConfigParameters.getSettingsFooterText(resources.getString(R.string.settings_footer_text))

        // The version name and code come from literals here, not from the package.
        requireView().findViewById<TextView>(R.id.settings_version).text = getString(R.string.version_info, "2.6.4", 950)

        // Every emitted destination is force-unwrapped, so a null emission throws.
        LiveDataBinder.observe(this, settingsViewModel.navigation) { destination -> navigationViewModel.navigate(destination!!) }

        LiveDataBinder.observe(this, settingsViewModel.accountState) { login -> updateInviteBonus(login) }

        // Each guestTitle emission opens a plain-text share chooser with that text.
        LiveDataBinder.observe(this, settingsViewModel.guestTitle) { shareText ->
            ShareCompat.IntentBuilder.from(requireActivity()).setText(shareText).setType("text/plain").startChooser()
        }
    }

    override fun onResume() {
        super.onResume()
        showAccountList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rebuilds only when unhidden and the visibility hint is set, so a fragment that is
        // unhidden but not user-visible is left alone.
        if (!hidden && userVisibleHint) {
            showAccountList()
        }
    }

    /**
     * Uses replace rather than add, so repeated calls keep one list in the container. When signed
     * out nothing is changed, and a list added earlier stays in place.
     */
    private fun showAccountList() {
        if (settingsViewModel.isSignedIn()) {
            val accountListFragment = AccountListFragment()
            // Pull-to-refresh in the list asks the repository to refresh the active account.
            accountListFragment.setRefreshable {
                accountRepository.refreshActiveAccount()
            }

            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.settings_account_list_container, accountListFragment)
            transaction.commit()
        }
    }

    /**
     * Only the feature flag together with LoggedIn shows the label, for example flag on and
     * LoggedIn gives VISIBLE with the text. Flag off, any other state, or null all give GONE.
     */
    private fun updateInviteBonus(loginState: LoginState?) {
        if (flamingoYConfigParameters.isInviteFriendsEnabled()) {
            if (loginState is LoginState.LoggedIn) {
                requireView().findViewById<TextView>(R.id.profile_invite_friends_bonus_text).text = getInviteFriendsBonusText()
                requireView().findViewById<TextView>(R.id.profile_invite_friends_bonus_text).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.profile_invite_friends_bonus_text).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.profile_invite_friends_bonus_text).visibility = View.GONE
        }
    }

    private fun getInviteFriendsBonusText(): String {
        // The configured maximum bonus is inserted into the format string.
        return resources.getString(R.string.settings_invite_friends_bonus_text, flamingoYConfigParameters.getInviteFriendsBonusMaxLimit())
    }

    private fun openPrivacyDashboard() {
        val callback = object : ConsentApi.ConsentCallback {
            override fun onSuccess(consentUri: ConsentApi.ConsentUri?) {
                // The context check drops the result if the fragment has detached by the time the
                // callback runs. A null consentUri throws.
                context?.let { CustomTabsIntent.Builder().build().launchUrl(it, consentUri!!.uri) }
            }

            override fun onError(t: Exception) {
                Timber.e(t, "Can not get access to the privacy dashboard")
            }
        }

        // The fragment must be attached here because context is force-unwrapped.
        val requestBuilder = ConsentApi.ConsentInfo.newConsentInfo(context!!).setCallback(callback)
        // The namespace is set only when the repository returns an email. Otherwise the request is
        // built without one.
        accountRepository.getEmail()?.let { requestBuilder.setNamespace(it) }
        // The result arrives asynchronously through the callback above. Failures are only logged.
        DeviceSessionManager.fetchDashboardUri(requestBuilder.build())
    }
}
