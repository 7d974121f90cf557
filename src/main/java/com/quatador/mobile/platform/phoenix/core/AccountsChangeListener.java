package com.quatador.mobile.platform.phoenix.core;

import java.util.List;

/**
 * Interface to listen for changes to the active user's accounts.
 */
public interface AccountsChangeListener {

    /**
     * Called for account count changes
     */
    void onAccountCountChanged(int count);

    /**
     * Called when all active user accounts have been loaded
     */
    void onAccountsLoaded(List<MenuEntry> accounts);
}
