/*
 * Shows an alert dialog with a clock image. The positive button closes it, asks the shared
 * navigation view model for the shop destination and logs a primary action. The negative button
 * only closes it and logs a secondary action.
 */
package com.quatador.flamingo.dialog

import android.widget.ImageView
import androidx.lifecycle.ViewModelStoreOwner
import com.quatador.flamingo.R
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.common.dialog.CustomAlertDialog
import com.quatador.flamingo.navigation.NavigationViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ClockDialogFragment : CustomAlertDialog() {

    companion object {
        val TAG = ClockDialogFragment::class.java.simpleName
        var dateFormat = "yyyy-MM-dd HH:mm:ss"
        var zonedDateFormat = "MM/dd/yyyy, hh:mm a z"
    }

    private val mainAnalytics: MainAnalytics by inject()

    private val navigationViewModel: NavigationViewModel by sharedViewModel(
        from = { activity as ViewModelStoreOwner }
    )

    override fun onPositiveClicked() {
        dialog?.dismiss()
        // postValue gives the destination to the activity-scoped view model, whose observers
        // receive it on the main thread.
        navigationViewModel.destinationIds.postValue(R.id.shop)
        mainAnalytics.trackPrimaryAction()
    }

    override fun onNegativeClicked() {
        dialog?.dismiss()
        mainAnalytics.trackSecondaryAction()
    }

    override fun onResume() {
        super.onResume()
        // The image is set in onResume, after the dialog exists; if the dialog or the image view
        // is missing, nothing is set.
        dialog?.findViewById<ImageView>(R.id.custom_dialog_image)?.setImageResource(R.drawable.clock)
    }
}
