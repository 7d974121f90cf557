/*
 * Registers the device for push messages, keeps push associations limited to the active account,
 * and turns incoming messages into notifications. Registration starts in registerWhenTokenReady on
 * each ON_START or after a retryable failure, and waits for a token through PushTokenListener when
 * none exists yet. A successful registerForPush fetches associations for
 * associateCurrentAccountOnly, which deletes other guid associations and adds the active account,
 * refreshing an expiring token first through TokenRefreshCallback. NotificationMessageHandler
 * posts notifications whose intent carries the message, which handleNotificationIntent reads back
 * to track engagement.
 */
package com.quatador.flamingo

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.firebase.messaging.RemoteMessage
import com.quatador.flamingo.common.ResourceProvider
import com.quatador.flamingo.common.error.InvalidStateException
import com.quatador.flamingo.config.AppSettings
import com.quatador.flamingo.main.MainActivity
import com.quatador.flamingo.repositories.account.AccountApi
import com.quatador.mobile.platform.phoenix.core.Account2
import com.quatador.mobile.platform.phoenix.core.AccountCallback
import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.AssociationCallbacks
import com.quatador.mobile.shadowfax.NotificationMetadata
import com.quatador.mobile.shadowfax.NotificationTracker
import com.quatador.mobile.shadowfax.PushClient
import com.quatador.mobile.shadowfax.RequestConfig
import com.quatador.mobile.shadowfax.ResultCallback
import com.quatador.mobile.shadowfax.ShadowfaxConfig
import com.quatador.mobile.shadowfax.ShadowfaxSdk
import com.quatador.mobile.shadowfax.UserInfoAlreadySetException
import com.quatador.mobile.shadowfax.messaging.NotificationHandler
import com.quatador.mobile.shadowfax.messaging.PushManager
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Request push messaging registration
 */
class PushRegistrar(
    internal val context: Context,
    private val accountApi: AccountApi,
    internal val shadowfaxFCM: PushManager,
    private val flamingoYConfigParameters: AppSettings,
    private val resourceProvider: ResourceProvider,
    internal val processLifecycle: Lifecycle
) {
    companion object {
        private val TAG = PushRegistrar::class.java.simpleName

        /**
         * Reads back the RemoteMessage that NotificationMessageHandler stored under this same key
         * and records an engagement for it. An intent without that extra, such as a normal launch,
         * is ignored, so both key strings must stay identical.
         */
        @JvmStatic
        internal fun handleNotificationIntent(intent: Intent) {
            intent.getParcelableExtra<RemoteMessage>("com.quatador.flamingormeta")?.let {
                // send tracking events for click-through notifications
                NotificationTracker.trackNotificationEngaged(
                    NotificationMetadata.fromRemoteMessage(it),
                    "text", "open", HashMap<String, String>()
                )
            }
        }
    }

    /**
     * Client for every push call; each use goes through ?., so registration, association and
     * requests do nothing while this is null.
     */
    internal var shadowfax: PushClient? = null
    /**
     * Counts registration failures with error code 8 and is reset to 0 by a successful
     * registration. Retries stop once it reaches 3, so from 0 a run of such failures makes three
     * attempts in all.
     */
    private var registrationAttempts = 0
    /**
     * Grows by one per posted notification and is taken modulo 100 as both notification id and
     * pending-intent request code, so seed 105 uses slot 5 and replaces the notification already
     * in that slot.
     */
    private var notificationSeed = 0

    internal val lifecycleObserver: LifecycleObserver

    init {
        // Takes effect only once added to a lifecycle; each ON_START then runs registration again
        // whatever registrationAttempts holds, since that counter is checked only after a failure.
        lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onAppInForeground() {
                registerWhenTokenReady()
            }
        }
    }

    internal fun registerWhenTokenReady() {
        shadowfax?.apply {
            // When getPushToken() returns null, wait for a token change under this key; otherwise
            // register at once.
            if (getPushToken() == null) {
                // PushTokenListener unregisters this same key once a token arrives, so the two key
                // strings must match or the listener stays registered.
                registerWithCallback("yplay_token_push_key", PushTokenListener(this, this@PushRegistrar))
            } else {
                registerForPush()
            }
        }
    }

    internal fun registerForPush() {
        // On success this clears the failure count and then fetches associations for the active
        // account, skipping that step when no account is active.
        shadowfax?.sendRegistration(
            ShadowfaxConfig.ShadowfaxConfigBuilder().setShouldRegister(true).build(),
            object : ResultCallback {
                override fun onSuccess() {
                    Timber.d("register: success")
                    registrationAttempts = 0
                    val activeAccount = accountApi.getActiveAccount() ?: return
                    shadowfax?.fetchAssociations(AssociationsListener(this@PushRegistrar, activeAccount))
                }

                override fun onFailure(errorCode: Int, errorMsg: String) {
                    Timber.w("register onError: $errorMsg")
                    // Only error code 8 is retried; any other code is logged and ends registration
                    // until registerWhenTokenReady is called again.
                    when (errorCode) {
                        8 -> {
                            // try again if possible
                            registrationAttempts++
                            if (registrationAttempts < 3) {
                                registerWhenTokenReady()
                            }
                        }
                    }
                }
            }
        )
    }

    internal fun associateCurrentAccountOnly(currentActiveAccount: Account2, associations: List<Association>) {
        // Maps each signed-in account by guid so associations can be matched to local accounts; if
        // two accounts share a guid, the later one wins.
        val accounts = accountApi.getAccounts().map { it.guid to it }.toMap().toMutableMap()

        var activeAccountFound = false
        // Example: with associations for guids A (active) and B, B gets a delete and no add
        // follows; with an empty list, the active account is added.
        associations.forEach {
            // The return in the else branch leaves this whole method, because forEach is inline.
            // An association of another type or with a null value therefore stops processing and
            // skips the add step after the loop, while deletes already sent stay sent.
            if ("guid" == it.getType() && it.getValue() != null) {
                val accountId = it.getValue() as String
                if (accountId == currentActiveAccount.guid) {
                    activeAccountFound = true
                } else {
                    // de-associate accounts which are not the current active account
                    val account = accounts[accountId]

                    account?.also {
                        // note that the account token is NOT guaranteed to be up-to-date
                        associateOrRefresh("delete", it)
                    } ?: run {
                        // A guid with no matching local account cannot be deleted, because the
                        // request needs that account's token, so it is only reported as a handled
                        // exception.
                        YCrashManager.logHandledException(InvalidStateException("associateCurrentActiveAccountOnly: attempt to disassociate logged out account $accountId"))
                    }
                }
            } else {
                // unexpected association types
                return
            }
        }

        if (!activeAccountFound) {
            // the current account/user is not associated for push messaging -- add as an association
            associateOrRefresh("add", currentActiveAccount)
        }
    }

    /**
     * Sends an association request for operation, first refreshing the account token when it is
     * expired or near expiry. After a refresh, TokenRefreshCallback resumes with the same
     * operation and account.
     */
    private fun associateOrRefresh(operation: String, account: Account2) {

        var requiresRefresh = false
        // Both sides are in seconds. With a threshold of 600 and now = 1,000, any
        // account.getCredentialsExpiry() at or below 1,600 forces a refresh first.
        val nowInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        if (account.getCredentialsExpiry() <= (nowInSeconds + flamingoYConfigParameters.getAccountTokenMinValidTime(600))) {
            // the account token is either expired, or will expire within the configured threshold
            requiresRefresh = true
        }
        if (requiresRefresh) {
            // The method reference is stored and runs only from onFinished; a status change
            // instead logs and drops this association.
            account.refreshAccessToken(context, TokenRefreshCallback(::associateRequestWithToken, operation, account))
        } else {
            associateRequestWithToken(operation, account)
        }
    }

    internal fun associateRequestWithToken(operation: String, account: Account2) {
        try {
            // The access token is read at call time, after any refresh. If building or sending
            // throws UserInfoAlreadySetException, the exception is only logged, and that
            // association request is neither sent nor retried.
            RequestConfig.RequestConfigBuilder()
                .setCredentials("yahoo", account.getAccessToken().orEmpty(), operation)
                .build().apply {
                    shadowfax?.sendRequest(this, AssociateRequestCallback(account, operation))
                }
        } catch (e: UserInfoAlreadySetException) {
            Timber.d("associateRequestWithToken: ${e.message}")
        }
    }

    /**
     * Forwards to PendingIntent.getActivity unchanged, so the handler obtains pending intents
     * through an object.
     */
    internal class PendingIntentWrapper {
        fun getActivity(context: Context, requestCode: Int, notificationIntent: Intent, intentFlags: Int): PendingIntent {
            return PendingIntent.getActivity(context, requestCode, notificationIntent, intentFlags)
        }
    }

    internal class NotificationManagerWrapper

    /**
     * Posts a notification for each received message unless notifications are off in app settings,
     * at channel level or for the whole app. Only the last two cases are tracked as discarded. It
     * reads the registrar's context, settings and notificationSeed through with(registrar).
     */
    internal class NotificationMessageHandler(
        private val registrar: PushRegistrar,
        private val manager: NotificationManager
    ) : NotificationHandler.NotificationListener {

        override fun onNotificationReceived(message: RemoteMessage) {
            val pin = PendingIntentWrapper()

            val notificationManagerCompatWrapper = NotificationManagerWrapper()
            with(registrar) {
                // When this setting is false, the message is dropped with no log line or tracking
                // event.
                if (flamingoYConfigParameters.isNotificationsEnabled(true)) {
                    Timber.d("message data " + message.data)

                    var sendNotification = true

                    // send tracking errors for discarded messages because of disabled notification capabilities
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android O the check uses the importance of the channel this handler
                        // posts to; before O, only the app-wide switch in
                        // NotificationManagerCompat applies.
                        if (manager.getNotificationChannel("yahoo-play")
                                .importance == NotificationManager.IMPORTANCE_NONE) {
                            Timber.w("Discarded since notifications channel is disabled")
                            sendNotification = false
                            NotificationTracker.trackNotificationDiscarded(
                                NotificationMetadata.fromRemoteMessage(message),
                                "Notification channel is disabled",
                                HashMap<String, String>()
                            )
                        }
                    } else {
                        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                            Timber.w("Discarded since notifications not enabled by user for this app")
                            sendNotification = false
                            NotificationTracker.trackNotificationDiscarded(
                                NotificationMetadata.fromRemoteMessage(message),
                                "Notification is disabled",
                                HashMap<String, String>()
                            )
                        }
                    }

                    if (sendNotification) {
                        // send tracking events for valid notifications
                        NotificationTracker.trackNotificationReceived(
                            NotificationMetadata.fromRemoteMessage(message),
                            "text",
                            HashMap<String, String>()
                        )

                        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the top and
                        // hands it this intent instead of stacking a new copy.
                        val intent = Intent(context, MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .apply {
                                putExtra(
                                    "com.quatador.flamingoMsgId",
                                    message.messageId
                                )
                                // The whole message is attached under the key that
                                // handleNotificationIntent reads, which is how a tap is later
                                // tracked as engaged.
                                putExtra("com.quatador.flamingormeta", message)
                                // A deeplink value turns the intent into ACTION_VIEW with that
                                // URI, while the intent still targets MainActivity explicitly.
                                message.data["deeplink"]?.also {
                                    action = Intent.ACTION_VIEW
                                    data = Uri.parse(it)
                                }
                            }

                        // With FLAG_UPDATE_CURRENT, an existing pending intent that matches on
                        // request code and intent gets this message's extras, so a reused slot
                        // from 0 to 99 opens the newest message.
                        val pendingIntent = pin.getActivity(
                            context,
                            notificationSeed % 100,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        // A missing or non-numeric priority falls back to PRIORITY_HIGH: "abc"
                        // gives high, while "-1" is used as given.
                        val priority = message.data["priority"]?.toIntOrNull() ?: NotificationCompat.PRIORITY_HIGH
                        // Title and body come straight from the data map, so a message without
                        // those keys posts a notification with no title or text.
                        val notification = NotificationCompat.Builder(context, "yahoo-play")
                            .setContentTitle(message.data["title"])
                            .setContentText(message.data["body"])
                            .setSmallIcon(R.drawable.ic_stat_notify)
                            .setColor(resourceProvider.getColor(R.color.flamingo_purple))
                            .setStyle(NotificationCompat.BigTextStyle())
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setPriority(priority)
                            .build()

                        NotificationManagerCompat.from(context).notify(
                            notificationSeed % 100,
                            notification
                        )
                        // The seed advances only after posting, so the next notification takes the
                        // next slot.
                        ++notificationSeed
                    }
                }
            }
        }
    }

    // phoenix token refresh callback
    internal class TokenRefreshCallback(
        private val onSuccessCallback: (operation: String, account: Account2) -> Unit,
        private val operation: String,
        private val account: Account2
    ) : AccountCallback {

        /**
         * A status change only reports the status; the pending association is not sent from here.
         */
        override fun onStatusChanged(status: Int) {
            YCrashManager.logHandledException(InvalidStateException("refreshAccountToken: $status"))
        }

        /**
         * Runs the stored function, which associateOrRefresh sets to associateRequestWithToken,
         * with the saved operation and account.
         */
        override fun onFinished() {
            onSuccessCallback(operation, account)
        }
    }

    // shadowfax listener for token
    internal class PushTokenListener(
        private val client: PushClient,
        private val registrar: PushRegistrar
    ) : ShadowfaxSdk.TokenChangeListener {

        /**
         * Unregistering before registering keeps later token changes from starting another
         * registration, unless registerWhenTokenReady adds the listener again.
         */
        override fun onTokenChange(pushToken: String) {
            Timber.d("push token available; register for notification")

            // only listen once
            client.unregisterCallback("yplay_token_push_key")
            // start process of registering for notifications
            registrar.registerForPush()
        }
    }

    internal class AssociationsListener(
        private val registrar: PushRegistrar,
        private val account: Account2 // currently active account
    ) : AssociationCallbacks.Callback {

        /**
         * A failed fetch is only logged; associations stay unchanged until the next successful
         * registration fetches them again.
         */
        override fun onFailure(errorCode: Int, errorMsg: String?) {
            Timber.w("getAssociations: onError: $errorCode, $errorMsg")
        }

        override fun onSuccess(associations: List<Association>) {
            Timber.d("getAssociations: onSuccess " + associations.size)
            registrar.associateCurrentAccountOnly(account, associations)
        }
    }

    // shadowfax result callback for association requests
    internal class AssociateRequestCallback(
        private val account: Account2,
        private val operation: String
    ) : ResultCallback {

        override fun onSuccess() {
            Timber.d("associateRequestWithToken: onSuccess: $operation, ${account.guid}")
        }

        /**
         * Failed association requests are reported with the account guid and are not retried;
         * success is only logged.
         */
        override fun onFailure(errorCode: Int, errorMsg: String) {
            YCrashManager.logHandledException(InvalidStateException("associateRequestWithToken: $errorCode, $errorMsg, ${account.guid}"))
        }
    }
}
