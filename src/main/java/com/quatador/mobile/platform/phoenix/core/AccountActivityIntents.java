/*
 * Builds explicit Intents that open the account info and account key screens for one named user.
 * Each builder rejects a null or empty username in its constructor and keeps a single Intent. On
 * build, it sets the target class from the given Context and adds the username as an extra.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * Phoenix accounts related internal Activities are exposed as Intents to host app.
 */
public final class AccountActivityIntents {
    /**
     * Builder class for intents to start AccountInfoActivity.
     */
    public static final class AccountInfoIntentBuilder {
        private Intent intent;
        private String username;

        /**
         * The check runs in the constructor rather than in build, so a builder is never created
         * without a usable username.
         */
        public AccountInfoIntentBuilder(@NonNull String username) {
            if (TextUtils.isEmpty(username)) {
                throw new IllegalArgumentException("Username cannot be null or empty");
            }
            intent = new Intent();
            this.username = username;
        }

        /**
         * Returns the same Intent object on every call. A second call with another Context changes
         * the target of that same object instead of making a new Intent.
         */
        public final Intent build(@NonNull Context context) {
            intent.setClass(context, AccountInfoActivity.class);
            // This extra key is not the same as the "userName" key that AccountKeyIntentBuilder
            // puts on its Intent.
            intent.putExtra("com.quatador.mobile.platform.phoenix.core_account_user_name", username);
            return intent;
        }
    }

    /**
     * Builder class for intents to start AccountKeyActivity.
     */
    public static final class AccountKeyIntentBuilder {
        private Intent intent;
        private String username;

        public AccountKeyIntentBuilder(@NonNull String username) {
            if (TextUtils.isEmpty(username)) {
                throw new IllegalArgumentException("Username cannot be null or empty");
            }
            this.intent = new Intent();
            this.username = username;
        }

        public final Intent build(@NonNull Context context) {
            intent.setClass(context, AccountKeyActivity.class);
            intent.putExtra("userName", username);
            return intent;
        }
    }
}
