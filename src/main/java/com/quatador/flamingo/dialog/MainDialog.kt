/*
 * Confirming dismisses first and then starts sign-in through the activity-scoped MainViewModel.
 * activity!! throws if the fragment is already detached.
 */
package com.quatador.flamingo.dialog

import com.quatador.flamingo.common.BaseDialogFragment
import com.quatador.flamingo.main.MainViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class MainDialog : BaseDialogFragment() {

    private val mainViewModel: MainViewModel by sharedViewModel()

    override fun onConfirmClicked() {
        dialog?.dismiss()
        mainViewModel.signIn(activity!!)
    }

    companion object
}
