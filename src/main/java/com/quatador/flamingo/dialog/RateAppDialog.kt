package com.quatador.flamingo.dialog

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.quatador.flamingo.common.analytics.MainAnalytics
import com.quatador.flamingo.common.dialog.CustomAlertDialog
import com.quatador.flamingo.main.MainViewModel
import com.quatador.flamingo.config.AppSettings as FlamingoYConfigParameters
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RateAppDialog : CustomAlertDialog() {

    private val mainViewModel: MainViewModel by sharedViewModel()
    private val flamingoYConfigParameters: FlamingoYConfigParameters by inject()
    private val mainAnalytics: MainAnalytics by inject()

    /**
     * The Play Store link is pinned to the Play Store app, so startActivity throws if it is
     * missing. The exception skips clearing the deferred prompt and the analytics call below, and
     * the dialog is still dismissed.
     */
    override fun onPositiveClicked() {
        try {
            Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://play.google.com/store/apps/details?id=com.quatador.flamingo"))
                .setPackage("com.android.vending")
                .also { startActivity(it) }
            mainViewModel.clearDeferredAppReviewPrompt()
            mainAnalytics.trackAppReviewPromptYes()
        } catch (e: Exception) {
            YCrashManager.logHandledException(e)
        }
        // Dismiss dialog regardless of any exception
        dismiss()
    }

    override fun onNegativeClicked() {
        // SENDTO with a bare mailto URI offers only email apps. EXTRA_EMAIL must be an array of
        // addresses. Without an email app nothing opens, but the answer is still recorded.
        try {
            Intent(Intent.ACTION_SENDTO)
                .setData(Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(flamingoYConfigParameters.getFeedbackEmail()))
                .putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                .also { startActivity(it) }
        } catch (e: ActivityNotFoundException) {
            YCrashManager.logHandledException(e)
        }
        mainViewModel.clearDeferredAppReviewPrompt()
        mainAnalytics.trackAppReviewPromptNo()
        dismiss()
    }

    /**
     * Records the dismiss time before the parent closes the dialog.
     */
    override fun dismissDialog() {
        trackDismissTime()
        mainAnalytics.trackAppReviewSorrySkip()
        super.dismissDialog()
    }

    /**
     * A cancel records the dismiss time but logs no dismissed event.
     */
    override fun onCancel(dialog: DialogInterface) {
        trackDismissTime()
        super.onCancel(dialog)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    private fun trackDismissTime() {
        mainViewModel.setDeferredAppReviewPromptTime(System.currentTimeMillis())
    }

    companion object {
        /**
         * Shared by every instance and kept until set again, so set it before the dialog is shown.
         */
        private var emailSubject: String = ""

        fun setEmailSubject(subject: String) {
            emailSubject = subject
        }
    }
}
