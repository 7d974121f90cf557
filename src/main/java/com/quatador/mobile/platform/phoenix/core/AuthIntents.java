package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.SharedStringUtils;

import java.util.HashMap;

/**
 * This factory class provides intents wrapping {@link AuthActivity}. Developers
 * can start any of these activities to perform various user tasks.
 */
public final class AuthIntents {

    /**
     * Builds the intent for the login use case.
     */
    public static final class LoginBuilder extends BaseAuthBuilder {

        /**
         * Constructor
         */
        public LoginBuilder() {
            // Sent to the server as the "prompt" query parameter by buildIntent.
            super();
            // set the prompt value
            prompt = "login";
        }
    }

    /**
     * Builds the intent for the account creation use case.
     */
    @SuppressWarnings("WeakerAccess")
    public final static class CreateAccountBuilder extends BaseAuthBuilder {
        /**
         * Constructor
         */
        public CreateAccountBuilder() {
            // "create" makes the server start the account creation flow instead of sign-in.
            super();
            // set the prompt value
            prompt = "create";
        }

        /**
         * A context passed by the client application for creating an account.
         */
        public CreateAccountBuilder setSpecId(@NonNull String specId) {
            // Sent as the "specId" query parameter only when non-empty.
            this.specId = specId;
            return this;
        }

        /**
         * Account creation always goes straight to AuthActivity and never to the account picker.
         */
        @Override
        public final Intent resolveIntent(@NonNull Context context) {
            return buildIntent(context);
        }
    }

    /**
     * Base class of intent generating classes
     */
    @SuppressWarnings("WeakerAccess")
    static class BaseAuthBuilder {

        /**
         * A phone number to be displayed when signing in.
         */
        String phoneNumberHint;

        /**
         * A email address to be displayed when signing in.
         */
        String loginHint;

        /**
         * A string passed by the client application indicating what authentication flow must
         * be undertaken by the authentication server
         */
        String prompt;

        /**
         * A string passed by the client application for creating an account.
         */
        String specId;

        /**
         * A hash map of additional query parameters to be used by the host application
         */
        HashMap<String, String> customQueryParams;

        /**
         * If the login is launched from Setting flows
         */
        boolean signInFromSettings;

        /**
         * Resolve the final intent from settings.
         *
         * @param context The application context.
         */
        public Intent resolveIntent(@NonNull Context context) {
            AccountManager2 accountManager = (AccountManager2) AccountManager2.getInstance(context);
            // An active hinted account does not return early. It falls through to the picker check
            // below.
            if (!TextUtils.isEmpty(loginHint)) {
                // 1. if login hint provided, look for the account for the hint
                if (!accountManager.getAccount(loginHint).isActive()) {
                    // 1.1. account is not active, show login page
                    return buildIntent(context);
                }
            }
            // The picker is chosen whenever any account is listed, even if no hint was given.
            if (!accountManager.getAccountList().isEmpty()) {
                // 2. at least one signed in account exists
                return new Intent(context, AccountPickerActivity.class);
            }
            // 3. no signed in accounts, show login page
            return buildIntent(context);
        }

        /**
         * Creates the final intent to launch {@link AuthActivity}
         *
         * @return android intent
         */
        @NonNull
        final Intent buildIntent(Context context) {
            // validate configs
            validateConfig(context);

            // The application context is used so the intent does not hold a reference to the
            // calling activity.
            Context appContext = context.getApplicationContext();
            Intent authActivityIntent = new Intent(appContext, AuthActivity.class);
            authActivityIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "app");
            // Entries are written into the builder's own map, so building twice keeps keys from
            // earlier builds, such as an old login_hint.
            if (SharedStringUtils.isEmpty(customQueryParams)) {
                customQueryParams = new HashMap<>();
            }

            if (!TextUtils.isEmpty(loginHint)) {
                customQueryParams.put("login_hint", loginHint);
            }
            if (!TextUtils.isEmpty(specId)) {
                customQueryParams.put("specId", specId);
            }
            // Always written, so it overwrites any "prompt" given in customQueryParams. On a bare
            // BaseAuthBuilder the value is null.
            customQueryParams.put("prompt", prompt);
            // HashMap is Serializable, so the whole map travels as a single extra.
            authActivityIntent.putExtra("com.quatador.mobile.platform.phoenix.core_CustomQueryParams", customQueryParams);
            // Always present, false unless the caller set signInFromSettings.
            authActivityIntent.putExtra("com.quatador.mobile.platform.phoenix.corelaunched_sign_in_from_setting", signInFromSettings);
            // Omitted when null or empty, so readers must treat a missing extra as no hint.
            if (phoneNumberHint != null && !phoneNumberHint.isEmpty()) {
                authActivityIntent.putExtra("com.quatador.mobile.platform.phoenix.core_PhoneNumberHint", phoneNumberHint);
            }
            return authActivityIntent;
        }

        /**
         * Runs before any intent is built. Missing configuration fails fast with
         * IllegalArgumentException instead of producing an unusable intent.
         */
        private static void validateConfig(Context context) {
            AuthConfig authConfig = AuthConfig.buildConfig(context);
            if (SharedStringUtils.isEmpty(authConfig.authorityHost)) {
                throw new IllegalArgumentException("Identity provider is missing");
            }

            if (SharedStringUtils.isEmpty(authConfig.clientId)) {
                throw new IllegalArgumentException("Client Id is missing");
            }

            if (SharedStringUtils.isEmpty(Uri.parse(authConfig.redirectUri))) {
                throw new IllegalArgumentException("Redirect Uri is missing");
            }
        }
    }
}
