package com.quatador.flamingo.dialog

import com.quatador.flamingo.R
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.navigation.NavigationViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WelcomeDialogFragment : FlamingoCustomWelcomeDialog() {

    private val mainAnalytics : MainAnalytics by inject()

    private val navigationViewModel: NavigationViewModel by sharedViewModel()

    override fun onPositiveAction() {
        dialog?.dismiss()
        // The view model is shared with the activity, so observers of destination there receive
        // the shop id.
        navigationViewModel.destination.value = R.id.shop
        mainAnalytics.trackAccepted()
    }

    override fun onNegativeAction() {
        dialog?.dismiss()
        // Declining only dismisses and records the event, with no navigation.
        mainAnalytics.trackDeclined()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
