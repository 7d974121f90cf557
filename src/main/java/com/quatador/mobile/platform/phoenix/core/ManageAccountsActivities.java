package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

/**
 * Phoenix accounts related internal Activities are exposed as intents to host app.
 * The Intents are built using the Builders in this class.
 */
public final class ManageAccountsActivities {
    /**
     * Host app can use the following Builder to create Intent to start Phoenix Account Manager Activity
     * The builder can add following actions:
     * + Dismiss activity when new account is added.
     */
    public static final class ManageAccountsIntentBuilder {
        private Intent intent;

        public ManageAccountsIntentBuilder() {
            intent = new Intent();
        }

        /**
         * Changes the same Intent that build returns, so the flag lands on it whether this is
         * called before or after build.
         */
        public final ManageAccountsIntentBuilder dismissWhenAccountAdded() {
            intent.putExtra("dismiss_when_new_account_added", true);
            return this;
        }

        public final Intent build(Context context) {
            intent.setClass(context, ManageAccountsActivity.class);
            // Set on every build, after any flags added through the builder.
            intent.putExtra("internal_launch_gate", true);
            return intent;
        }
    }
}
