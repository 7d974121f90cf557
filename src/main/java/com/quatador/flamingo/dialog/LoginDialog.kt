/*
 * Confirming starts sign-in through the activity-scoped MainViewModel and then dismisses.
 * activity!! throws if the fragment is already detached.
 */
package com.quatador.flamingo.dialog

import com.quatador.flamingo.common.BaseDialogFragment
import com.quatador.flamingo.main.MainViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LoginDialog : BaseDialogFragment() {

    private val mainViewModel: MainViewModel by sharedViewModel()

    override fun onConfirmClicked() {
        mainViewModel.signIn(activity!!)
        dialog?.dismiss()
    }

    companion object
}
