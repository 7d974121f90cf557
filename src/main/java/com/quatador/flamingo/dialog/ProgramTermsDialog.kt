/*
 * Alert dialog for program terms whose positive action starts sign-in through AccountRepository
 * and then dismisses. createTermsMessage builds a message with an inline link that asks the same
 * repository to load the terms URI when clicked.
 */
package com.quatador.flamingo.dialog

import android.content.res.Resources
import android.graphics.Color
import android.text.SpannableString
import com.quatador.flamingo.R
import com.quatador.flamingo.common.FlamingoAlertDialog
import com.quatador.flamingo.common.LinkSpan as LinkClickSpan
import com.quatador.flamingo.common.addTextSpan
import com.quatador.flamingo.common.createLinkPaint as colorOf
import com.quatador.flamingo.repositories.account.AccountRepository
import org.koin.android.ext.android.inject

class ProgramTermsDialog : FlamingoAlertDialog() {

    companion object

    fun createTermsMessage(resources: Resources): SpannableString {
        // add hyperlink for terms
        val hyperLinkText = resources.getString(R.string.terms_hyperlink)
        val termsMessage = resources.getString(R.string.program_terms_dialog_message)
        // The link text fills the message's format placeholder, so the span can then be located by
        // that same text.
        val result = String.format(termsMessage, hyperLinkText)

        val program = SpannableString(result)
        // The lambda reads the lazily injected repository only on click, so declaring it below
        // this method is fine.
        val hyperlinkTerms = LinkClickSpan(colorOf(Color.BLACK)) {accountRepository.loadTermsUri() }
        program.addTextSpan(hyperLinkText, hyperlinkTerms)

        return program
    }

    private val accountRepository: AccountRepository by inject<AccountRepository>()

    override fun onPositiveAction() {
        // Accepting the terms starts the sign-in before dismissal. requireActivity throws if the fragment is detached.
        accountRepository.startSignIn(requireActivity())

        dialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
