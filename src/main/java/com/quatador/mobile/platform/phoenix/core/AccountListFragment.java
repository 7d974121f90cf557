/*
 * Builds its list in code as a RecyclerView, with no layout file. It fills an
 * AccountSwitcherAdapter from AccountManager2 and reloads it on every resume. Selecting an
 * account, or finishing a sign-in started from the list, stores that user name in UsernameStore
 * and then runs changed(). changed() reloads the list first and then asks the host to refresh.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The account list a host screen embeds (AccountSwitcherAdapter, SIDEBAR style): the current
 * account collapsed with an arrow, the others on expanding. Making another account current, or
 * signing in from the list, calls the host's Refreshable so it reloads its signed-in state.
 */
public class AccountListFragment extends Fragment implements AccountSwitcherListener {
    /**
     * Both onSignIn and onAccountSignIn use this code, so onActivityResult handles either sign-in
     * the same way.
     */
    private static final int REQUEST_SIGN_IN = 9001;

    /**
     * May stay null, and then a change only reloads the list.
     */
    private Refreshable refreshable;
    AccountSwitcherAdapter adapter;

    public void setRefreshable(@Nullable Refreshable refreshable) {
        this.refreshable = refreshable;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter gets its own ArrayList copy of the accounts, and onAccountsChanged replaces
        // that copy rather than editing it.
        adapter = new AccountSwitcherAdapter(new ArrayList<>(AccountManager2.getInstance(requireContext()).getAccounts()),
                AccountSwitcherAdapter.ListStyle.SIDEBAR);
        adapter.setListener(this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so the list picks up accounts added or removed on screens started
        // from here, such as manage accounts or sign-in.
        onAccountsChanged();
    }

    private void changed() {
        onAccountsChanged();
        if (refreshable != null) {
            refreshable.refresh();
        }
    }

    @Override
    public void onAccountSelected(Account2 account) {
        UsernameStore.set(requireContext(), account.getUserName());
        changed();
    }

    @Override
    public void onAccountActivated(Account2 account) {
        // Turning an account back on is handled exactly like picking it.
        onAccountSelected(account);
    }

    @Override
    public void onAccountsChanged() {
        // Before onCreateView the adapter is null, and after detaching getContext is null, where
        // requireContext would throw; in both cases nothing is done.
        if (adapter != null && getContext() != null) {
            adapter.setAccounts(new ArrayList<>(AccountManager2.getInstance(requireContext()).getAccounts()));
        }
    }

    @Override
    public void onAccountSignIn(String username) {
        AuthIntents.LoginBuilder builder = new AuthIntents.LoginBuilder();
        builder.loginHint = username;
        startActivityForResult(builder.buildIntent(requireContext()), REQUEST_SIGN_IN);
    }

    @Override
    public void onManageAccounts() {
        startActivity(new ManageAccountsActivities.ManageAccountsIntentBuilder().build(requireContext()));
    }

    @Override
    public void onSignIn() {
        startActivityForResult(new AuthIntents.LoginBuilder().buildIntent(requireContext()), REQUEST_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data counts; its "username" extra becomes the
        // current user.
        if (requestCode == REQUEST_SIGN_IN && resultCode == RESULT_OK_CODE && data != null) {
            UsernameStore.set(requireContext(), data.getStringExtra("username"));
            changed();
        }
    }

    /**
     * Activity.RESULT_OK under a local name, because a Fragment does not inherit that constant.
     */
    private static final int RESULT_OK_CODE = android.app.Activity.RESULT_OK;
}
