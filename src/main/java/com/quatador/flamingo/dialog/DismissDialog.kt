/*
 * Confirming closes the dialog first and then logs the confirmed dismissal. All other dialog
 * behaviour comes from BaseDialogFragment.
 */
package com.quatador.flamingo.dialog

import com.quatador.flamingo.common.BaseDialogFragment
import com.quatador.flamingo.common.analytics.MainAnalytics
import org.koin.android.ext.android.inject

class DismissDialog: BaseDialogFragment() {

    private val mainAnalytics: MainAnalytics by inject()

    override fun onConfirmClicked() {
        dialog?.dismiss()
        mainAnalytics.logDismissConfirmed()
    }

    companion object
}
