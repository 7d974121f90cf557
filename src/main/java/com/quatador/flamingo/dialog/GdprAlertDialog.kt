/*
 * Alert dialog whose positive action closes itself, then passes the hosting activity to accept on
 * the MainViewModel that is shared with the activity.
 */
package com.quatador.flamingo.dialog

import com.quatador.flamingo.common.FlamingoAlertDialog
import com.quatador.flamingo.main.MainViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class GdprAlertDialog : FlamingoAlertDialog() {

    private val mainViewModel: MainViewModel by sharedViewModel()

    override fun onPositiveAction() {
        dialog?.dismiss()
        // activity!! throws if the fragment is already detached.
        mainViewModel.accept(activity!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
