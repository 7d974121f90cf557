/*
 * Handles the result of a privacy consent URI fetch. It writes a status code and message into the
 * caller's params map and sends one telemetry event for each outcome. A usable URI also sends a
 * local broadcast with the trap action, adding the account's username as an extra when there is
 * one. On error it adds the exception message to params and sends the failure event.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.privacy.UriCallback;

import java.util.Map;

final class TrapManagerPrivacyCallback implements UriCallback {
    final TrapManager trapManager;
    final Account2 account;
    /**
     * A raw Map that must be mutable: the puts below change the caller's map, and an unmodifiable
     * one would throw UnsupportedOperationException.
     */
    final Map params;
    final Context context;

    TrapManagerPrivacyCallback(TrapManager tm, Account2 a, Map ps, Context c) {
        trapManager = tm;
        account = a;
        params = ps;
        context = c;
    }

    @Override
    public final void onUri(Uri uri) {
        // null and Uri.EMPTY both count as empty and give p_code 1; anything else gives p_code 0
        // and the broadcast.
        if (null != uri && !uri.equals(Uri.EMPTY)) {
            TrapManager.UsernameHolder usernameHolder = new TrapManager.UsernameHolder();

            if (account != null) {
                usernameHolder.username = account.getUserName();
            }

            params.put("p_code", 0);
            params.put("p_msg", "Valid URI Fetched");

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent("com.quatador.mobile.phoenix.trap");
            // A null or whitespace-only username is left out, so receivers must handle an intent
            // with no username extra.
            if (null !=  usernameHolder.username && usernameHolder.username.trim().length() != 0) {
                // only provide the username when able to get one
                intent.putExtra("username", usernameHolder.username);
            }
            localBroadcastManager.sendBroadcast(intent);
        } else {
            // empty uri
            params.put("p_code", 1);
            params.put("p_msg", "Empty URI Fetched");
        }

        TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_retrieval_privacy_fetch_success", params);
    }

    @Override
    public final void onError(Exception e) {
        // getMessage can be null, in which case null is stored under p_e_msg.
        params.put("p_e_msg", e.getMessage());
        TelemetryHelper.getInstance().sendStandardEvent("phnx_trap_retrieval_privacy_fetch_failure", params);
    }
}
