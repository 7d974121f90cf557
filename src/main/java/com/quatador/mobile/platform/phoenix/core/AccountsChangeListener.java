package com.quatador.mobile.platform.phoenix.core;

import java.util.List;

/**
 * Interface to listen for changes to the active user's accounts.
 */
public interface AccountsChangeListener {

    /**
     * Called when the accounts cannot be loaded, with the error code
     */
    void onLoadError(int errorCode);

    /**
     * Called when all active user accounts have been loaded
     */
    void onAccountsLoaded(List<MenuEntry> accounts);
}
