package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

/**
 * Provides access to accounts.
 */
public interface AccountProvider {

    // Create an intent for the given account
    Intent createIntent(Context context, Account2 current);

    // Get the account with the given username
    Account2 getAccount(String username);


    // Get all accounts managed by this account provider.
    Set<Account2> getAccounts();
}
