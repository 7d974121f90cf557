package com.quatador.mobile.platform.phoenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the yes/no taps of an account key notification (Android O and above, where
 * NotificationHelper targets a broadcast) and hands them to AccountKeyAuthService.
 */
public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent work = new Intent(intent);
        work.setClass(context, AccountKeyAuthService.class);
        AccountKeyAuthService.enqueue(context, work);
    }
}
