/*
 * Callbacks through which the account switcher reports selection, activation, sign-in and
 * management actions.
 */
package com.quatador.mobile.platform.phoenix.core;

interface AccountSwitcherListener {
    void onAccountSelected(Account2 account);
    void onAccountActivated(Account2 account);
    void onAccountsChanged();
    void onAccountSignIn(String username);
    void onManageAccounts();
    void onSignIn();
}
