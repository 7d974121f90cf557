/*
 * A WorkManager job that refreshes each active credential-backed account in turn. After each
 * refresh it calls createIntent for that account, and it makes one final createIntent call with a
 * null account. Worker runs doWork off the main thread, so the blocking waits here are allowed.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

class PrivacyConsentRefreshWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
  override fun doWork(): Result {
    val authManager = AccountManager2.getInstance(applicationContext) as AccountManager2
    TelemetryHelper.sendStandardEvent("phnx_consent_refresh_job_start", null)

    for (account in authManager.accounts) {
      if (account is AccountCredentials && account.isActive()) {
        // The one-minute value is passed as 60 seconds. Accounts are handled one after another, so
        // the total time grows with the number of active accounts.
        account.waitForRefresh(applicationContext, TimeUnit.MINUTES.toSeconds(1))
        authManager.createIntent(applicationContext, account)
      }
    }
    // Runs once even when there are no accounts or none are active.
    authManager.createIntent(applicationContext, null)
    // Reports success whatever happened to the individual accounts.
    return Result.success()
  }
}
