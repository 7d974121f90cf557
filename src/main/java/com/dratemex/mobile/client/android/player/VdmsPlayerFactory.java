package com.dratemex.mobile.client.android.player;

import android.content.Context;

import okhttp3.OkHttpClient;

public final class VdmsPlayerFactory {

    /**
     * @param context Android context
     * @return a new player instance
     */
    public static VdmsPlayer createPlayer(Context context) {
        return new NotificationHost(context);
    }

    /**
     * @param context      Android context
     * @param okHttpClient client used for the player's network requests
     * @return a new player instance with the default config
     */
    public static VdmsPlayer createPlayerWithClient(Context context, OkHttpClient okHttpClient) {
        // Passes PlayerConfig.DEFAULT and null for every other optional argument, so only the HTTP
        // client is chosen by the caller.
        return new NotificationHost(context, null, null, PlayerConfig.DEFAULT, null, null, okHttpClient);
    }

}
