package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The account switcher: lists the device's accounts (AccountSwitcherAdapter, PHOENIX style) so the
 * user can make another one current, sign in again or open manage accounts. A picked account
 * becomes the app's current user and goes back to the caller under "username".
 */
public class AccountSwitcherActivity extends ThemedActivity implements AccountSwitcherListener {
    private static final int REQUEST_SIGN_IN = 9001;

    AccountSwitcherAdapter adapter;

    /**
     * Builds the intent that opens the switcher.
     */
    public static final class IntentBuilder {
        @NonNull
        public Intent build(@NonNull Context context) {
            return new Intent(context, AccountSwitcherActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_accounts);
        Toolbar toolbar = findViewById(R.id.phoenix_toolbar);
        setSupportActionBar(toolbar);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.phoenix_account_picker);

        RecyclerView list = findViewById(R.id.phoenix_manage_accounts_list);
        adapter = new AccountSwitcherAdapter(new ArrayList<>(AccountManager2.getInstance(this).getAccounts()),
                AccountSwitcherAdapter.ListStyle.PHOENIX);
        adapter.setListener(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        onAccountsChanged();
    }

    @Override
    public void onAccountSelected(Account2 account) {
        UsernameStore.set(this, account.getUserName());
        setResult(RESULT_OK, AuthFlowHelper.buildResultIntent(account));
        finish();
    }

    @Override
    public void onAccountActivated(Account2 account) {
        onAccountSelected(account);
    }

    @Override
    public void onAccountsChanged() {
        adapter.setAccounts(new ArrayList<>(AccountManager2.getInstance(this).getAccounts()));
    }

    @Override
    public void onAccountSignIn(String username) {
        AuthIntents.LoginBuilder builder = new AuthIntents.LoginBuilder();
        builder.loginHint = username;
        startActivityForResult(builder.buildIntent(this), REQUEST_SIGN_IN);
    }

    @Override
    public void onManageAccounts() {
        startActivity(new ManageAccountsActivities.ManageAccountsIntentBuilder().build(this));
    }

    @Override
    public void onSignIn() {
        startActivityForResult(new AuthIntents.LoginBuilder().buildIntent(this), REQUEST_SIGN_IN);
    }

    /**
     * A sign-in started here that succeeds makes the new account current and ends the switcher
     * with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN && resultCode == RESULT_OK && data != null) {
            UsernameStore.set(this, data.getStringExtra("username"));
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
