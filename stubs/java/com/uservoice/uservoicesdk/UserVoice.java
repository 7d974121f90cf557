// Stand-in for the UserVoice SDK entry point: init keeps the config and the application context for later feedback screens.
package com.uservoice.uservoicesdk;

import android.content.Context;

public final class UserVoice {
    private static Config config;
    private static Context context;

    private UserVoice() {
    }

    public static void init(Config newConfig, Context newContext) {
        config = newConfig;
        context = newContext.getApplicationContext();
    }

    public static Config getConfig() {
        return config;
    }

    public static Context getContext() {
        return context;
    }
}
