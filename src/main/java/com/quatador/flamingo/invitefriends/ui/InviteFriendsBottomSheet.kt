/*
 * An alert dialog whose positive button opens the invite_friends screen through the activity-wide
 * NavigationViewModel and whose negative button only closes it. Each button logs its code-success
 * analytics event first, then dismisses.
 */
package com.quatador.flamingo.invitefriends.ui

import androidx.lifecycle.ViewModelStoreOwner
import com.quatador.flamingo.common.analytics.InviteFriendsAnalytics
import com.quatador.flamingo.common.dialog.CustomAlertDialog
import com.quatador.flamingo.invitefriends.R.id as NavigationScreen
import com.quatador.flamingo.navigation.Destination
import com.quatador.flamingo.navigation.NavOptions
import com.quatador.flamingo.navigation.NavigationViewModel
import com.quatador.flamingo.navigation.DefaultAnimations.BOTTOM as bottomAnimations
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The owner lambda casts the host activity, so first access to navigationViewModel while detached
 * (activity null) would throw.
 */
class InviteFriendsBottomSheet : CustomAlertDialog() {
    // Shared with the host activity
    private val navigationViewModel: NavigationViewModel by sharedViewModel(
        owner = { ViewModelOwner.fromAny(activity as ViewModelStoreOwner) }
    )
    /**
     * The tracker is resolved lazily from Koin on first use.
     */
    private val inviteFriendsAnalytics: InviteFriendsAnalytics by inject()

    /**
     * Navigation is requested before dismiss(), while the fragment is still attached and its
     * activity is available to the lazy view model lookup.
     */
    override fun onPositiveClicked() {
        val options =
            NavOptions(topOverlaysVisible = false, bottomOverlaysVisible = true, fragmentAnimations = bottomAnimations, showIfExists = true)
        val destination = Destination(NavigationScreen.invite_friends, null, options)
        // The request goes through a view model shared with the activity, so it does not rely on
        // this dialog surviving its own dismissal.
        navigationViewModel.navigate(destination)

        inviteFriendsAnalytics.trackCodeSuccessInviteFriends()
        // This dismisses the DialogFragment itself, unlike InviteFriendsDialog, which calls
        // dismiss on its inner dialog.
        dismiss()
    }
    override fun onNegativeClicked() {
        inviteFriendsAnalytics.trackCodeSuccessDismiss()
        dismiss()
    }

    companion object
}
