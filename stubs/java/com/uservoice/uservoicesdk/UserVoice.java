// Stand-in for the UserVoice SDK entry point: init keeps the config and the application context for later feedback screens.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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

    /** Opens the site's contact page in a browser (the real SDK shows its own contact form). */
    public static void launchContactUs(Context from) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + config.getSite() + "/contact"));
        from.startActivity(intent);
    }
}
