/*
 * Gates autoplay on the auto-play mode and the current network, and asks the controller to play
 * when a player is bound or the connectivity changes. attach registers a connectivity broadcast
 * receiver and reads the active network and its metered flag; detach unregisters the receiver and
 * clears both. isReady returns true in ALWAYS, true in WIFI_ONLY only on a connected Wi-Fi network
 * that is not metered, and false otherwise.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dratemex.mobile.client.android.player.VdmsPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public class NetworkBehavior implements CompositePlayerViewBehavior.PlayerBehavior {
    private static final String TAG = "e";
    private final CompositePlayerViewBehavior.PlaybackController controller;
    private final ConnectivityReceiver receiver;
    /**
     * Package-private so that setAutoPlayMode in the composite can write it directly.
     */
    AutoPlayMode autoPlayMode;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private boolean metered;

    public NetworkBehavior(CompositePlayerViewBehavior.PlaybackController controller,
                           AutoPlayMode autoPlayMode) {
        this.controller = controller;
        this.autoPlayMode = autoPlayMode;
        this.receiver = new ConnectivityReceiver();
    }

    @Override
    public final void attach(PlayerView view) {
        view.getContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        connectivityManager = (ConnectivityManager)view.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reads the network once at attach; the receiver refreshes it on each connectivity
        // broadcast.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        metered = connectivityManager.isActiveNetworkMetered();
    }

    @Override
    public final void detach(PlayerView view) {
        try {
            view.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onViewDetachedFromWindow: ", e);
        } finally {
            // Clearing the state makes WIFI_ONLY not ready until the next attach.
            connectivityManager = null;
            networkInfo = null;
            metered = false;
        }
    }

    @Override
    public final void setPlayer(VdmsPlayer player) {
        // A new player starts at once only when the network allows it.
        if (player != null && isReady()) {
            controller.play();
        }
    }

    @Override
    public final boolean isReady() {
        boolean connected = networkInfo != null && networkInfo.isConnected();

        // This does not check the connection itself; WIFI_ONLY combines it with the connected
        // flag.
        boolean wifiOnly = networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && !metered;

        switch (autoPlayMode) {
            case ALWAYS:
                // Network state is ignored in this mode.
                return true;
            case WIFI_ONLY:
                return connected && wifiOnly;
            case DISABLED:
            default:
                return false;
        }
    }

    final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Refreshes the network state, then requests play; the controller checks isReady, so
            // losing the network only means no play, not a pause.
            networkInfo = connectivityManager.getActiveNetworkInfo();
            metered = connectivityManager.isActiveNetworkMetered();
            controller.play();
        }
    }

    /**
     * The declared order is the attribute's integer value, so reordering changes how autoPlay
     * values are read.
     */
    public enum AutoPlayMode {
        DISABLED,
        WIFI_ONLY,
        ALWAYS
    }
}
