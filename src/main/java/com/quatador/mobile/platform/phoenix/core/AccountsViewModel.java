/*
 * Exposes the provider's account set as LiveData, loading it once when created and again on each
 * refresh call.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.Set;

/**
 * A ViewModel for managing account information
 */
public class AccountsViewModel extends AndroidViewModel {

    /**
     * Filled with setValue, so construction and refresh must run on the main thread.
     */
    public MutableLiveData<Set<Account2>> accounts;

    private AccountProvider accountProvider;

    public AccountsViewModel(@NonNull Application application) {
        super(application);
        accounts = new MutableLiveData<>();
        accountProvider = AccountManager2.getInstance(application.getApplicationContext());
        accounts.setValue(accountProvider.getAccounts());
    }

    /**
     * Reloads the accounts from the account provider.
     */
    public void refresh() {
        accounts.setValue(accountProvider.getAccounts());
    }
}
