/*
 * Both checks read the active network's NetworkInfo, and a null manager or no active network
 * counts as offline.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device is online, and whether over Wi-Fi.
 */
public class ConnectionManager {

    private final ConnectivityManager connectivityManager;

    public ConnectionManager(final ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public boolean hasConnectivity() {
        // A null manager is treated like having no active network, so this returns false instead
        // of throwing.
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public boolean hasWifiConnectivity() {
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // All three must hold, so a connected cellular or ethernet network gives false here even
        // though hasConnectivity returns true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
