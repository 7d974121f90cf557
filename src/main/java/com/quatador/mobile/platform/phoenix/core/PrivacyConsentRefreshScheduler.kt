/*
 * Keeps a periodic WorkManager job for PrivacyConsentRefreshWorker in step with a remote config
 * flag. Construction registers a config callback, so each successful config fetch in the main
 * process calls refreshConsent. refreshConsent queries the existing unique work off the main
 * thread and then either enqueues the job or cancels it. The work name prefix and the interval
 * live in the companion and are shared by all instances.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.common.util.concurrent.ListenableFuture
import com.yahoo.android.yconfig.ConfigException
import com.yahoo.android.yconfig.ConfigListener
import com.yahoo.android.yconfig.YConfig
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

internal class PrivacyConsentRefreshScheduler(context: Context) {
    lateinit var executor: ExecutorService

    companion object {
        private var refreshWorkPrefix = "privacy_consent_refresh_"
        private var refreshIntervalHours = 12L

        private fun getWorkInfos(context: Context, uniqueWorkName: String): ListenableFuture<MutableList<WorkInfo>> {
            return WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkName)
        }

        private fun shouldRefresh(context: Context): Boolean {
            // Debuggable builds read the test_ prefixed key and all other builds read the
            // production key; both come from the default config.
            return if (PhoenixUtils.DebugHelper.isDebuggable(context)) {
                YConfig.getInstance(context).defaultConfig.getBoolean("test_oath_privacy_consent_background_refresh_enable")
            } else {
                YConfig.getInstance(context).defaultConfig.getBoolean("oath_privacy_consent_background_refresh_enable")
            }
        }

        private fun scheduleRefresh(context: Context, uniqueWorkName: String, workInfos: List<WorkInfo>) {
            // Only the first WorkInfo is inspected. An empty list or a CANCELLED first entry leads
            // to enqueueing, while a single ENQUEUED or RUNNING entry leaves the existing job
            // alone. REPLACE then swaps out any cancelled work under the same name.
            if (workInfos.isEmpty() || WorkInfo.State.CANCELLED == workInfos[0].state) {
                val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                val request = PeriodicWorkRequest.Builder(PrivacyConsentRefreshWorker::class.java, refreshIntervalHours, TimeUnit.HOURS)
                        .setConstraints(constraints)
                        .addTag(uniqueWorkName)
                        .build()

                WorkManager.getInstance(context).enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.REPLACE, request)
                TelemetryHelper.sendStandardEvent("phnx_consent_refresh_job_scheduled_success", null)
            }
        }
    }

    init {
        executor = Executors.newSingleThreadExecutor()
        // Sets YConfig's callback, so each config update seen in the main process
        // re-evaluates scheduling.
        YConfig.getInstance(context).setCallback(object : ConfigListener {
            override fun onSucceeded() {
                if (PhoenixUtils.isMainProcess(context)) {
                    refreshConsent(context)
                }
            }

            override fun onError(exception: ConfigException) {}
            override fun onFinished() {}
        })
    }

    fun refreshConsent(context: Context) {
        // For a package named com.example.app the unique name is
        // privacy_consent_refresh_com.example.app, so each app gets its own job.
        val workName = refreshWorkPrefix + context.applicationContext.packageName
        val future = getWorkInfos(context, workName)
        // The listener runs on the single-thread executor only after the query completes, so
        // future.get() does not block there, and the checks for one instance run one after
        // another.
        future.addListener(Runnable {
            if (shouldRefresh(context)) {
                scheduleRefresh(context, workName, future.get())
            } else if (future.get() != null && future.get().isNotEmpty()) {
                WorkManager.getInstance(context).cancelUniqueWork(workName)
            }
        }, executor)
    }
}
