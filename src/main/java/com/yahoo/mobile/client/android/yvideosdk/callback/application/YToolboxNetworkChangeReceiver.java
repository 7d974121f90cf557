/*
 * Forwards each broadcast to every toolbox in the iterable without reading the intent, so the
 * filter it is registered with decides which broadcasts count as a connectivity change.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Tells every managed player that connectivity changed.
 */
public class YToolboxNetworkChangeReceiver extends BroadcastReceiver {
    private final Iterable<YVideoToolbox> toolboxes;

    public YToolboxNetworkChangeReceiver(Iterable<YVideoToolbox> toolboxes) {
        this.toolboxes = toolboxes;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (YVideoToolbox toolbox : toolboxes) {
            toolbox.onNetworkChanged();
        }
    }
}
