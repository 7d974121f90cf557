/*
 * Waits for a verification SMS through the Play services SMS Retriever and keeps the outcome in
 * status, a key/value pair that holds a "status" message until an SMS arrives and its text is
 * stored under "code". start asks Play services to begin retrieval; its success callback registers
 * SmsReceiver, and both callbacks open readyLatch. waitForStatus blocks on that latch and then
 * polls while the status reads "listening". SmsReceiver maps the broadcast's status code to a
 * status, may start code verification for the account, sends telemetry and unregisters itself
 * through stop.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts listener for incoming SMS.
 */
final class SmsRetriever {
    static final class SmsStatus {
        String key;
        String value;

        SmsStatus(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Volatile because callbacks and the receiver replace it while the waitForStatus loop reads
     * it, possibly on another thread; each update swaps in a new SmsStatus.
     */
    volatile SmsStatus status;

    /**
     * Starts closed; either start callback opens it so waitForStatus stops blocking.
     */
    ConditionVariable readyLatch;

    String accountId;

    SmsRetriever(String accountId) {
        this.accountId = accountId;
        readyLatch = new ConditionVariable();
    }

    SmsRetriever() {
        readyLatch = new ConditionVariable();
    }

    SmsReceiver receiver;

    OnSuccessListener<Void> successListener;

    OnFailureListener failureListener;

    void start(final Context context) {
        SmsRetriever t = this;

        // start SMS retrieval
        SmsRetrieverClient client =
            com.google.android.gms.auth.api.phone.SmsRetriever.getClient(context);

        successListener = (aVoid) -> {
            t.onStartSuccess(context, aVoid);
        };

        failureListener = (exception) -> {
            t.onStartFailure(exception);
        };

        client.startSmsRetriever()
            .addOnSuccessListener(successListener)
            .addOnFailureListener(failureListener);

        // status will be overwritten when start succeeds/fails
        this.status = new SmsStatus("status", "not started listening");
    }

    /**
     * Only success registers a receiver; the SEND permission limits delivery to broadcasters
     * holding that permission.
     */
    private void onStartSuccess(final Context context, Void aVoid) {
        status = new SmsStatus("status", "listening");
        TelemetryHelper.getInstance().sendStandardEvent(
            "phnx_sms_retriever_start_success", (Map<String, Object>) null);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        receiver = new SmsReceiver();
        context.registerReceiver(receiver, filter,
            "com.google.android.gms.auth.api.phone.permission.SEND", null);

        // Opened after registration, so a caller released from waitForStatus finds the receiver in
        // place.
        readyLatch.open();
    }

    private void onStartFailure(Exception exception) {
        TelemetryHelper.getInstance().sendStandardEvent(
            "phnx_sms_retriever_start_failure", (Map<String, Object>) null);

        // The exception text is not "listening", so waitForStatus returns right after the latch
        // opens.
        status = new SmsStatus("status", exception.toString());
        readyLatch.open();
    }

    void stop(final Context context) {
        // Needs the receiver registered by onStartSuccess; SmsReceiver calls this itself after
        // handling a broadcast.
        context.unregisterReceiver(receiver);
    }

    /**
     * Waits up to 15 seconds for the retriever to start, then up to 20 more seconds
     * while it is still listening.
     */
    void waitForStatus() {
        // Example: if the latch never opens this returns after 15000 ms; if status then reads
        // "listening", the loop sleeps one second up to 20 times, stopping early once the receiver
        // replaces it. An interrupt ends the wait at once.
        readyLatch.block(5000 * 3);
        int count = 20;
        while (this.status.value.equals("listening") && count > 0) {
            try {
                Thread.sleep(1000);
                count--;
            } catch (InterruptedException e) {
                count = 0;
            }
        }
    }

    @VisibleForTesting
    static String toJson(String key, String value) {
        // Returns an empty string instead of throwing when put fails.
        final JSONObject resultJson = new JSONObject();
        try {
            resultJson.put(key, value);
        } catch (JSONException ex) {
            Log.error("AccountSmsRetriever", ex);
            return "";
        }
        return resultJson.toString();
    }

    final class SmsReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Other actions are ignored and leave the receiver registered.
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                final Bundle extras = intent.getExtras();

                // Status is left unchanged here, so a waiting caller keeps polling until its count
                // runs out.
                if (extras == null) {
                    stop(context);
                    return;
                }

                boolean success = false;
                final Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
                // Without a status extra nothing is recorded and the receiver stays registered.
                if (status != null) {
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            String code =
                                (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");

                            // A non-empty message becomes the code, and verification starts only
                            // for an existing account that still requires it; an empty message is
                            // stored as an empty code and counts as a failure in telemetry.
                            if (!TextUtils.isEmpty(code)) {
                                SmsRetriever.this.status =
                                    new SmsStatus("code", code);
                                success = true;

                                AccountManager2 authManager =
                                        (AccountManager2) AccountManager2.getInstance(context);
                                Account2 account = authManager.getAccount(accountId);
                                if (account != null) {
                                    if (account.isVerificationRequired()) {
                                        SmsVerificationService.startVerifyCode(context, accountId, code);
                                    }
                                }
                            } else {
                                SmsRetriever.this.status =
                                    new SmsStatus("code", "");
                            }
                            break;
                        // Each non-success code becomes a status text, unknown ones their number
                        // as text; none reads "listening", so polling ends.
                        case CommonStatusCodes.TIMEOUT:
                            SmsRetriever.this.status =
                                new SmsStatus("status", "timed out");
                            break;
                        case CommonStatusCodes.DEVELOPER_ERROR:
                            SmsRetriever.this.status =
                                new SmsStatus("status", "incorrect number of certificates");
                            break;
                        case CommonStatusCodes.ERROR:
                            SmsRetriever.this.status =
                                new SmsStatus("status", "app collision");
                            break;
                        default:
                            SmsRetriever.this.status =
                                new SmsStatus("status",
                                    Integer.toString(status.getStatusCode()));
                            break;
                    }

                    if (success) {
                        TelemetryHelper.getInstance().sendStandardEvent(
                            "phnx_sms_retriever_received_sms",
                            (Map<String, Object>) null);
                    } else {
                        // Error telemetry carries the recorded status text and the raw status
                        // code.
                        final Map<String, Object> params = new HashMap<>();
                        params.put("p_e_msg", SmsRetriever.this.status.value);
                        params.put("p_e_code", status.getStatusCode());
                        TelemetryHelper.getInstance().sendStandardEvent(
                            "phnx_sms_retriever_received_error",
                            params);
                    }

                    // unregister properly
                    stop(context);
                }
            }
        }
    }

}
