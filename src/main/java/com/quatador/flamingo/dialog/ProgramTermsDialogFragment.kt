/*
 * A dialog whose positive action starts account sign-in and then dismisses itself. Its companion
 * builds the message text. buildTermsMessage puts the terms link text into the formatted message,
 * then attaches a black link span over that text. Clicking the span opens the terms page through
 * the given fragment's repository.
 */
package com.quatador.flamingo.dialog

import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableString
import com.quatador.flamingo.R
import com.quatador.flamingo.common.BaseDialogFragment
import com.quatador.flamingo.common.LinkSpan
import com.quatador.flamingo.common.addTextSpan
import com.quatador.flamingo.common.createLinkPaint
import com.quatador.flamingo.repositories.account.AccountRepository
import org.koin.android.ext.android.inject

class ProgramTermsDialogFragment : BaseDialogFragment() {

    private val accountRepository: AccountRepository by inject()

    override fun onPositiveClicked() {
        // Sign-in starts before the dismiss, while requireActivity can still return the attached
        // activity.
        accountRepository.startSignIn(requireActivity())
        dialog?.dismiss()
    }

    companion object {
        @JvmStatic
        fun buildTermsMessage(fragment: ProgramTermsDialogFragment, resources: Resources): SpannableString {
            val termsHyperLink = resources.getString(R.string.terms_hyperlink)
            // The link text fills the placeholder in the message string, using the default locale.
            val message = java.lang.String.format(
                resources.getString(R.string.program_terms_dialog_message),
                termsHyperLink
            )
            val string = SpannableString(message)
            addTextSpan(
                string,
                termsHyperLink,
                LinkSpan(createLinkPaint(Color.BLACK)) {
                    fragment.accountRepository.openTermsPage()
                }
            )
            return string
        }
    }
}
