package com.quatador.flamingo.common

import android.os.Bundle
import com.quatador.flamingo.common.dialog.CustomAlertDialog

/**
 * A CustomAlertDialog whose primary button confirms (onConfirmClicked) and whose secondary button
 * dismisses it.
 */
abstract class BaseDialogFragment : CustomAlertDialog() {

    open fun onConfirmClicked() {
        dialog?.dismiss()
    }

    override fun onPositiveClicked() = onConfirmClicked()

    override fun onNegativeClicked() {
        dialog?.dismiss()
    }

    companion object {
        /**
         * The arguments of a BaseDialogFragment in CustomAlertDialog's keys; closeButton shows the
         * close button.
         */
        fun createArguments(
            message: CharSequence? = null,
            title: String? = null,
            primaryButtonText: String? = null,
            secondaryButtonText: String? = null,
            closeButton: Boolean = false,
            cancelable: Boolean = false
        ): Bundle = CustomAlertDialog.create(
            message = message,
            title = title,
            positiveButtonText = primaryButtonText,
            negativeButtonText = secondaryButtonText,
            showDialogCloseButton = closeButton,
            cancelable = cancelable
        )
    }
}
