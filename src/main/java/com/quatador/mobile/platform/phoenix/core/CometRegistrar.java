/*
 * Registers an account with the comet push client and routes its sign-in pushes into
 * AccountKeyCheckTask. registerComet builds a credential from the account guid and its cookies. It
 * then either reuses an existing registration or creates one, subscribes it to the account's
 * nagging channel and passes the completion listener along. On completion, onCometRegistered
 * attaches a deduplicating message listener and reports success or failure through telemetry. Each
 * unseen message whose meta topic is "auth" is parsed into a PushAuthInfo and checked by a new
 * AccountKeyCheckTask.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.yahoo.push.comet.CometClient;
import com.yahoo.push.comet.CometClient$1;
import com.yahoo.push.comet.Dispatcher;
import com.yahoo.push.comet.ErrorCode;
import com.yahoo.push.comet.NotificationType;
import com.yahoo.push.comet.api.CompletionListener;
import com.yahoo.push.comet.api.MessageListener;
import com.yahoo.push.comet.api.RegistrationInfo;
import com.yahoo.push.comet.api.RegistrationStatus;
import com.yahoo.push.comet.api.SubscribeCallback;
import com.yahoo.push.comet.api.SubscribeErrorCallback;
import com.yahoo.push.comet.api.auth.Credential;

import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class CometRegistrar {
    private Handler handler;

    CometRegistrar(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    final void registerComet(@NonNull final Context context, final Account2 account) {
        // A null account registers nothing and reports nothing.
        if (account == null) return;

        // The account must be an AccountCredentials; any other Account2 throws ClassCastException
        // here.
        AccountCredentials credential = (AccountCredentials) account;
        String cookie = CometRegistrar.toCookieString(credential.getCookies());
        final String uuid = account.getGuid();

        // Every completion from the comet client is forwarded to onCometRegistered with the same
        // context.
        CompletionListener listener = (RegistrationStatus status,
                                       RegistrationInfo registrationInfo) -> {
            onCometRegistered(context, status, registrationInfo);
        };

        try{
            final CometClient cometClient = CometClient.getInstance("membership", "membership");
            // The credential pairs the account guid with the cookie header string built by
            // toCookieString.
            final Credential credential1 = new Credential(uuid, cookie);
            final NotificationType notificationType = NotificationType.PUSH;
            //verify input parameters
            if (notificationType == null){
                throw new IllegalArgumentException("credential or notificationType can not be null");
            }
            // The status starts as ERR_OK and is what the listener receives for an existing
            // registration.
            RegistrationStatus status =
                    new RegistrationStatus(ErrorCode.ERR_OK, credential1, notificationType);

            //check if notificationType is PUSH
            if (notificationType != NotificationType.PUSH) {
                if (listener != null) {
                    status.errorCode = ErrorCode.ERR_NOT_IMPLEMENTED;
                    listener.onComplete(status, null);
                }
                return;
            }

            //check if registration for credential exists
            final RegistrationInfo registrationInfo =
                    cometClient.findRegistration(credential1);
            // An existing registration for this credential is reused: the listener, status and
            // registration are handed to Dispatcher.post instead of registering a second time.
            if (registrationInfo != null) {
                if (listener != null) {
                    Dispatcher.post(new CometClient$1(cometClient, listener, status, registrationInfo));
                }
            } else {
                RegistrationInfo newRegistration =
                        new RegistrationInfo(cometClient.context, credential1, CometClient.config, notificationType);
                cometClient.addRegistration(newRegistration);
                // Register for /nagging messages
                newRegistration.connection.subscribe("/nagging/" + newRegistration.registrationId + "/"
                                + newRegistration.context.getPackageName() + "/*",
                        new SubscribeCallback(listener, newRegistration),
                        new SubscribeErrorCallback(newRegistration));
            }

        } catch(IllegalArgumentException e){
            // An IllegalArgumentException from any step is not rethrown; it is reported as a
            // failure event with a fixed message.
            TelemetryHelper telemetryHelper = TelemetryHelper.getInstance();
            telemetryHelper.sendMessageEvent("phnx_account_key_comet_reg_failure",
                    "empty yt cookie");
        }
    }

    /**
     * Only ERR_OK attaches the message listener; any other code is sent as a failure event
     * carrying the error code's text.
     */
    private void onCometRegistered(Context context, RegistrationStatus status,
                                   RegistrationInfo registration) {
        // do verification
        if (status.errorCode == ErrorCode.ERR_OK) {
            // register to receive /membership/signin message
            Set tags = new HashSet();
            tags.add("/membership/signin");
            if (tags.isEmpty()) {
                throw new IllegalArgumentException("tags can not be null or empty list");
            }
            CometClient.getInstance("membership", "membership");
            // DeduplicatingListener checks each message against the PushMessageDedup store, marks
            // unseen ones as seen and passes only those to the inner listener.
            CometClient.addMessageListener(registration,
                    new DeduplicatingListener(new MessageListener() {
                        @Override
                        public final void onMessage(String tag, NotificationType notificationType,
                                                    JSONObject jsonObject) {
                            try {
                                // optJSONObject gives null for a missing or non-object field, so
                                // messages lacking meta or data are ignored.
                                final JSONObject meta = jsonObject.optJSONObject("meta");
                                final JSONObject data = jsonObject.optJSONObject("data");

                                if (meta == null || data == null) return;

                               // Only the auth topic starts a check, and it is tracked as a
                               // received event before the payload is parsed.
                               if ("auth".equals(meta.optString("topic"))){
                                   AccountNotifications.trackNotificationEvent(context,
                                           "phnx_account_key_notification_received_comet",
                                           meta);
                                   // A payload that PushAuthInfo.parse rejects with JSONException
                                   // is dropped silently by the catch below.
                                   PushAuthInfo handler =
                                           PushAuthInfo.parse(data.toString());
                                   // Each auth message gets a fresh task, because an AsyncTask
                                   // instance can be executed only once.
                                   new AccountKeyCheckTask(context).execute(handler);
                               }
                            } catch (JSONException e) {
                                // do nothing
                            }
                        }
                    }, context));

            TelemetryHelper telemetryHelper = TelemetryHelper.getInstance();
            telemetryHelper.sendStandardEvent("phnx_account_key_comet_reg_success", (Map) null);
        } else {
            // it is cometReg failure
            TelemetryHelper telemetryHelper = TelemetryHelper.getInstance();
            telemetryHelper.sendMessageEvent("phnx_account_key_comet_reg_failure",
                    status.errorCode.toString());
        }
    }

    /**
     * Generate a cookie string from list of HttpCookie
     *
     * @param cookieList list of HttpCookie to be converted to string
     * @return converted cookie string.
     */
    static String toCookieString(List<HttpCookie> cookieList) {
        // Null input gives an empty string.
        if (cookieList == null) return "";

        StringBuffer cookieString = new StringBuffer();

        // Each cookie becomes name=value; with no spaces, so cookies B=1 and AO=2 give
        // "B=1;AO=2;", trailing semicolon included.
        for (HttpCookie cookie : cookieList) {
            cookieString.append(cookie.getName()).append("=")
                    .append(cookie.getValue()).append(";");
        }

        return cookieString.toString();
    }
}
