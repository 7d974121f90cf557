/*
 * An alert dialog with the same navigation as InviteFriendsBottomSheet but different analytics. It
 * logs a bonus screen view on every resume, logs invite-more on the positive button and logs
 * bonus-dismiss on the negative button. Both buttons then close the underlying dialog.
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

class InviteFriendsDialog : CustomAlertDialog() {
    // Shared with the host activity
    private val navigationViewModel: NavigationViewModel by sharedViewModel(
        owner = { ViewModelOwner.fromAny(activity as ViewModelStoreOwner) }
    )
    private val inviteFriendsAnalytics: InviteFriendsAnalytics by inject()
    override fun onPositiveClicked() {

        val options =
            NavOptions(topOverlaysVisible = false, bottomOverlaysVisible = true, fragmentAnimations = bottomAnimations, showIfExists = true)
        val destination = Destination(NavigationScreen.invite_friends, null, options)
        // Navigation is handed to the activity-scoped view model before the dialog closes, so the
        // request is issued while the fragment is still attached.
        navigationViewModel.navigate(destination)

        inviteFriendsAnalytics.trackInviteMore()
        // This goes through the nullable dialog property, so nothing is dismissed if the Dialog
        // has not been created.
        dialog?.dismiss()
    }
    override fun onNegativeClicked() {
        inviteFriendsAnalytics.trackBonusDismiss()
        dialog?.dismiss()
    }

    /**
     * This runs on every resume, so coming back from the background logs another bonus screen
     * view.
     */
    override fun onResume() {
        super.onResume()
        inviteFriendsAnalytics.trackBonusScreenView()
    }

    companion object
}
