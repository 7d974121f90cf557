/*
 * Account authenticator for the platform AccountManager, in which adding an account is the only
 * supported flow. addAccount builds the login intent, marked as started from settings, and returns
 * it under KEY_INTENT so the AccountManager can launch it. getAuthToken returns null. Editing
 * properties, confirming or updating credentials, token labels and feature checks throw
 * UnsupportedOperationException.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Account authenticator registered with the {@link AccountManager}. Adding an account
 * returns the intent that starts the sign in flow.
 */
public final class PhoenixAccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Needed by addAccount to resolve the login intent.
     */
    private Context context;

    /**
     * Creates an instance of the authenticator
     * @param context context
     */
    public PhoenixAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType, final String authTokenType, final String[] requiredFeatures, final Bundle authTokenOptions) throws NetworkErrorException {
        // The requested account type, token type, features and options are not consulted, so every
        // call gets the same sign-in flow.
        AuthIntents.LoginBuilder loginBuilder = new AuthIntents.LoginBuilder();
        loginBuilder.signInFromSettings = true;
        Intent intent = loginBuilder.resolveIntent(context);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public final Bundle confirmCredentials(final AccountAuthenticatorResponse response, final Account account, final Bundle authTokenOptions) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle authTokenOptions) throws NetworkErrorException {
        // No token is issued through this authenticator, and the response object is not used.
        return null;
    }

    @Override
    public final String getAuthTokenLabel(final String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle updateCredentials(final AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account, final String[] features) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }
}
