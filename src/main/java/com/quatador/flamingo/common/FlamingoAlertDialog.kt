package com.quatador.flamingo.common

import android.os.Bundle
import com.quatador.flamingo.common.dialog.CustomAlertDialog

/**
 * The app's alert dialog: a CustomAlertDialog whose buttons call onPositiveAction and
 * onNegativeAction; by default both just dismiss it.
 */
open class FlamingoAlertDialog : CustomAlertDialog() {

    open fun onPositiveAction() {
        dialog?.dismiss()
    }

    open fun onNegativeAction() {
        dialog?.dismiss()
    }

    override fun onPositiveClicked() = onPositiveAction()

    override fun onNegativeClicked() = onNegativeAction()

    companion object {
        /**
         * The arguments of a FlamingoAlertDialog (see CustomAlertDialog.create); isMovementMethodSet
         * makes links in the message clickable.
         */
        fun createArguments(
            message: CharSequence? = null,
            title: String? = null,
            positiveBtn: String? = null,
            negativeBtn: String? = null,
            isCancelable: Boolean = true,
            isMovementMethodSet: Boolean = false
        ): Bundle = CustomAlertDialog.create(
            message = message,
            title = title,
            positiveButtonText = positiveBtn,
            negativeButtonText = negativeBtn,
            cancelable = isCancelable,
            isLinkifyMessage = isMovementMethodSet
        )

        fun newInstance(
            message: CharSequence? = null,
            title: String? = null,
            positiveBtn: String? = null,
            negativeBtn: String? = null,
            isCancelable: Boolean = true
        ): FlamingoAlertDialog = FlamingoAlertDialog().apply {
            arguments = createArguments(message, title, positiveBtn, negativeBtn, isCancelable)
        }
    }
}
