/*
 * Welcome dialog whose positive action routes to the shop through the activity-shared
 * NavigationViewModel; the negative action just skips. Both actions dismiss first and then log
 * their own analytics event.
 */
package com.quatador.flamingo.dialog

import com.quatador.flamingo.R
import com.quatador.flamingo.common.FlamingoAlertDialog
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.navigation.NavigationViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WelcomeDialogFragment : FlamingoAlertDialog() {

    private val mainAnalytics : MainAnalytics by inject()

    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    override fun onPositiveAction() {
        dialog?.dismiss()
        // setValue must run on the main thread; observers of destinationIds receive R.id.shop.
        navigationViewModel.destinationIds.setValue(R.id.shop)
        mainAnalytics.trackOnboardRedeem()
    }

    override fun onNegativeAction() {
        dialog?.dismiss()
        mainAnalytics.trackSkipWelcome()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "WelcomeDialog"
        /** The backend's points expiry format (UTC). */
        const val serverDateFormat = "yyyy-MM-dd HH:mm:ss"
        /**
         * 12-hour clock with an AM/PM marker, e.g. 14:05 shows as 02:05 PM.
         */
        const val displayTimeFormat = "hh:mm a"
    }
}
