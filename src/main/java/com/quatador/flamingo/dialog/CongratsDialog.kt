/*
 * Handles the two answers of a congratulations dialog. Accepting requests and starts sign-up, then
 * records an onboarding reward. Skipping records a skipped welcome. Both answers dismiss the
 * dialog. It also builds the message text that carries a terms link.
 */
package com.quatador.flamingo.dialog

import android.content.res.Resources
import android.text.SpannableString
import com.quatador.flamingo.R
import com.quatador.flamingo.common.LinkSpan
import com.quatador.flamingo.common.addTextSpan
import com.quatador.flamingo.common.createLinkPaint
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.common.dialog.CustomAlertDialog
import com.quatador.flamingo.repositories.account.AccountRepository
import org.koin.android.ext.android.inject

class CongratsDialog: CustomAlertDialog() {

    private val mainAnalytics: MainAnalytics by inject()
    private val accountRepository: AccountRepository by inject()

    override fun onPositiveClicked() {
        // The sign-up flag is set before sign-up starts.
        accountRepository.setSignUpRequested(true)
        // activity!! throws if the fragment is no longer attached, and then the analytics call and
        // the dismissal never run.
        accountRepository.startSignUp(activity!!)
        mainAnalytics.trackOnboardReward()
        dialog?.dismiss()
    }

    override fun onNegativeClicked() {
        mainAnalytics.trackSkipWelcome()
        dialog?.dismiss()
    }

    fun buildCongratsMessage(resources: Resources): SpannableString {
        val linkText = resources.getString(R.string.terms_hyperlink)
        val congratsMessage = resources.getString(R.string.congrats_message)
        // The link text fills the message's format placeholder, so the same text can be found
        // again in the result when the span is attached.
        val parsedText = String.format(congratsMessage, linkText)
        val spannableString = SpannableString(parsedText)
        val linkSpan = LinkSpan(
            createLinkPaint(resources.getColor(R.color.grey_secondary_text))) {
                accountRepository.loadTermsUri()
        }
        spannableString.addTextSpan(linkText, linkSpan)
        return spannableString
    }

    companion object
}
