/*
 * Shows an AlertDialog whose text is the fragment tag and whose positive button either reports or
 * deletes the message in its arguments. Build it with buildConfirmationDialog so both the options
 * list and the message are in the Bundle. Without arguments the list is empty, so the dialog acts
 * as a delete with a null message. Cancel only closes the dialog.
 */
package com.yahoo.canvass.stream.ui.view.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.ui.view.actions.MessageActions

/**
 * Asks the user to confirm a delete or a report chosen in the options dialog; the dialog's tag is
 * its question. A confirmed choice goes to the target fragment's MessageActions.
 */
class ConfirmationDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val optionsType = arguments?.getStringArrayList(KEY_OPTIONS_TYPE) ?: arrayListOf<String>()
        val message = arguments?.getParcelable<Message>(KEY_MESSAGE)
        // Report mode needs the exact string "abuseOptions" in the list; any other list, including
        // an empty one, gives the delete button.
        val report = optionsType.contains("abuseOptions")
        return AlertDialog.Builder(requireContext())
                .setMessage(tag)
                .setPositiveButton(if (report) R.string.canvass_report_abuse else R.string.canvass_delete) { _, _ ->
                    val target = targetFragment
                    // When the target fragment is unset or does not implement MessageActions,
                    // confirming only closes the dialog.
                    if (target is MessageActions) {
                        if (report) {
                            // A confirmed report is sent as the "abuse" action, with the
                            // "something else" string as its reason.
                            target.onMessageAction(message, "abuse", getString(R.string.canvass_something_else))
                        } else {
                            target.onMessageDeleted(message)
                        }
                    }
                }
                .setNegativeButton(R.string.canvass_cancel, null)
                .create()
    }

    companion object {
        private const val KEY_OPTIONS_TYPE = "optionsType"
        private const val KEY_MESSAGE = "message"

        /**
         * Puts the options list and the message, which may be null, into the arguments that
         * onCreateDialog reads back.
         */
        fun buildConfirmationDialog(optionsType: ArrayList<String>, message: Message?): ConfirmationDialogFragment {
            return ConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(KEY_OPTIONS_TYPE, optionsType)
                    putParcelable(KEY_MESSAGE, message)
                }
            }
        }
    }
}
