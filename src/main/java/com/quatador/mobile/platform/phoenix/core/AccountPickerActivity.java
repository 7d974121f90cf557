/*
 * Lists the stored accounts and lets the user pick one or sign in to add another, then returns the
 * chosen account to the caller as a result intent. Picking an account may first prompt for the
 * device credential under request 10000. The account is then checked off the UI thread by
 * SelectAccountTask, which may run SSO or fetch the profile. The task reports through an
 * AccountSelectionCallback whose handlers post back to the UI thread to finish or to show an
 * error. Sign-in runs the login flow under request 9001. A progress dialog covers pending work and
 * is dismissed on stop.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

public class AccountPickerActivity 
        extends ThemedActivity
        implements AccountsAdapter.AccountsAdapterListener
{
    // custom toolbar
    Toolbar toolbar;
    /**
     * User name of the account being picked. It is kept so the result of the credential prompt
     * under request 10000 can find the account again, and it is saved in the instance state across
     * recreation.
     */
    String savedUserName;
    AccountProvider accountManager;
    /**
     * Account count taken at creation; onStart compares the current count against it.
     */
    int savedAccountCount;
    AccountsAdapter adapter;
    Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_accounts);

        // custom toolbar
        toolbar = findViewById(R.id.phoenix_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        TextView title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.phoenix_account_picker));

        accountManager = AccountManager2.getInstance(this);

        final RecyclerView view = findViewById(R.id.phoenix_manage_accounts_list);
        adapter = new AccountsAdapter(this, accountManager);
        view.setAdapter(adapter);
        view.setHasFixedSize(true);
        view.setLayoutManager(new LinearLayoutManager(this));
        TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_start", null);
        savedAccountCount = accountManager.getAccounts().size();
    }

    /**
     * display progress dialog
     */
    private void showProgress() {
        // Does nothing while finishing. The dialog is created on the first call and reused on
        // later calls.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = DialogHelper.createProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        }
    }

    // remove progress dialog
    protected final void dismissProgress() {
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // On API 19 and below, finish with the first account if the account count changed meanwhile
        Set<Account2> accounts = accountManager.getAccounts();
        // Example: the picker was created with 1 account and returns from sign-in with 2, so the
        // first element in the set's iteration order is returned. An empty set or an unchanged
        // count does nothing.
        if (Build.VERSION.SDK_INT <= 19 && savedAccountCount != accounts.size() && accounts.size() > 0) {
            Account2 accountData = accounts.iterator().next();
            Intent data = AuthFlowHelper.buildResultIntent(accountData);
            finishWithResult(RESULT_OK, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_user_name", savedUserName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        savedUserName = savedInstanceState.getString("saved_user_name");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is refreshed on every resume, so it shows accounts that were added or removed
        // while another screen was on top.
        adapter.refresh();
    }

    final void refreshAdapter() {
        adapter.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 9001: {
                if (resultCode == RESULT_OK) {
                    TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_sign_in_success", null);
                    // Login successful, exit this activity and return data to caller
                    finishWithResult(RESULT_OK, data);
                } else if (resultCode == RESULT_CANCELED) {
                    TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_sign_in_cancel", null);
                    // A cancelled sign-in only ends the picker when no account is left to choose.
                    // Otherwise the list stays open.
                    if (adapter.getAccountCount() == 0) {
                        finishWithResult(resultCode, null);
                    }
                } else if (resultCode == 9001) {
                    TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_sign_in_error", null);
                    if (adapter.getAccountCount() == 0) {
                        finishWithResult(resultCode, null);
                    }
                }
                break;
            }
            case 10000: {
                if (resultCode == RESULT_OK) {
                    // Resolves the account from savedUserName. If no account is found,
                    // selectAccount returns at once.
                    AccountManager2 accountManagerImpl = (AccountManager2) AccountManager2.getInstance(this);
                    Account2 account = accountManagerImpl.findAccountByUsername(savedUserName);
                    selectAccount(account);
                }
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * called to finish Activity with a given result code and Intent data
     *
     * @param resultCode result code to be set
     * @param data result intent to be set
     */
    private void finishWithResult(int resultCode, Intent data) {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_end", null);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses a dialog that is still showing once the activity leaves the screen, for
        // example while the login flow is on top.
        dismissProgress();
    }

    /**
     * called when the adapter asks to add another account
     */
    @Override
    public final void onAddAccount() {
        showProgress();

        TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_sign_in_start", null);

        AuthIntents.LoginBuilder builder = new AuthIntents.LoginBuilder();

        Intent authFlowIntent = builder.buildIntent(AccountPickerActivity.this);
        // Marks this login flow as started from the account picker.
        authFlowIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "account_picker");

        startActivityForResult(authFlowIntent, 9001);
    }

    @Override
    public final void onAccountsEmpty() {
        // Finishes without setting a result, so the caller receives the default canceled result.
        finish();
    }

    /**
     * Asks for the device credential first when the account lock is enabled, else selects the account.
     *
     * @param account account data for current account
     */
    @Override
    public final void onAccountSelected(Account2 account) {
        savedUserName = account.getUserName();
        // The credential is only requested on Lollipop and later. The selection then continues in
        // onActivityResult under request 10000, using savedUserName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && DeviceLockHelper.getInstance().isAccountLockEnabled(this)) {
            DeviceLockHelper.getInstance().promptDeviceCredential(this, 10000);
        } else {
            selectAccount(account);
        }
    }

    /**
     * Shows progress and runs SelectAccountTask with a callback that can be called on the
     * background thread, which is why both outcomes post their UI work with runOnUiThread. A null
     * account is ignored.
     */
    @VisibleForTesting
    private void selectAccount(Account2 account) {
        if (account == null) {
            return;
        }
        showProgress();

        TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_select_account_start", null);

        SelectAccountTask task = new SelectAccountTask();
        task.execute(this, account, new AccountSelectionCallback() {
            @Override
            public void onError(AccountSelectionCallback.ErrorType errorCode) {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_select_account_error",
                        ErrorMapper.putErrorCode(null, errorCode == AccountSelectionCallback.ErrorType.GENERAL_ERROR ? 2 : 5));
                runOnUiThread(() -> handleError(errorCode, account));
            }

            @Override
            public void onSuccess() {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_select_account_success", null);
                // The profile fetch starts alongside finishing and does not block it. Its callback
                // only refreshes the list or logs telemetry. The cast requires the account to be
                // an AccountCredentials.
                fetchUserInfo((AccountCredentials) account);
                // The picked account is made current before the result is returned.
                PhoenixUtil.setCurrentAccount(getApplicationContext(), account.getUserName());
                runOnUiThread(() -> finishWithAccount(account));
            }

            private void finishWithAccount(Account2 account) {
                dismissProgress();
                Intent resultData = AuthFlowHelper.buildResultIntent(account);
                finishWithResult(RESULT_OK, resultData);
            }

            private void handleError(AccountSelectionCallback.ErrorType errorCode, Account2 account) {
                dismissProgress();

                // Refreshes the list, then shows a connection error for network failures and the
                // sign-in-again dialog for every other error type.
                refreshAdapter();
                if (errorCode == AccountSelectionCallback.ErrorType.NETWORK_ERROR) {
                    DialogUtils.showConnectionError(AccountPickerActivity.this, getString(R.string.phoenix_unable_to_use_this_account));
                } else {
                    showInvalidTokenDialog(account.getUserName());
                }
            }
        });
    }

    /**
     * Starts a profile fetch through ProfileRefreshCallback, which refreshes the list on success
     * and only logs telemetry on failure.
     */
    private void fetchUserInfo(AccountCredentials account) {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_fetch_user_info_start", null);
        account.fetchProfile(this, new ProfileRefreshCallback(this));
    }

    @VisibleForTesting
    static final class SelectAccountTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected final Void doInBackground(Object[] params) {
            AccountPickerActivity activity = (AccountPickerActivity) params[0];
            Context context = activity.getApplicationContext();
            Account2 account = (Account2) params[1];
            AccountSelectionCallback taskCallback = (AccountSelectionCallback) params[2];
            AccountCredentials ac = (AccountCredentials) account;
            // Without a stored refresh token, SSO is attempted first for this account, still on
            // the background thread.
            if (TextUtils.isEmpty(ac.getUserData(AccountCredentials.refreshTokenKey))) {
                new AccountSsoRunner().runSsoForAccount(context, account);
            }
            // No access token gives a general error, and a token that needs no reauthorization
            // succeeds at once. Otherwise the profile fetch decides the outcome through
            // SelectionProfileCallback.
            if (!ac.hasAccessToken()) {
                taskCallback.onError(AccountSelectionCallback.ErrorType.GENERAL_ERROR);
            } else if (ac.isReauthorizeNotRequired()) {
                taskCallback.onSuccess();
            } else {
                ac.fetchProfile(context, new SelectionProfileCallback(activity, taskCallback));
            }
            return null;
        }
    }

    /**
     * called when token is invalid. Shows dialog prompting user to sign in again using
     * {@link AuthIntents.LoginBuilder#buildIntent(Context)}
     *
     * @param userName user's id. Used as a login hint for UI login
     */
    final void showInvalidTokenDialog(String userName) {
        // Continue dismisses the dialog and restarts login; cancel only dismisses it. The dialog
        // is not shown if the activity is already finishing.
        final Dialog invalidTokenDialog = new Dialog(this);
        DialogHelper.showTwoButtonDialog(invalidTokenDialog,
                getString(R.string.phoenix_unable_to_use_this_account),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                (v) -> signInAgain(invalidTokenDialog, userName, v),
                getString(R.string.phoenix_cancel),
                (v) -> dismissDialog(invalidTokenDialog, v));
        invalidTokenDialog.setCancelable(true);
        invalidTokenDialog.setCanceledOnTouchOutside(true);
        if (!isFinishing()) {
            invalidTokenDialog.show();
        }
    }

    private void signInAgain(Dialog invalidTokenDialog, String userName, View v) {
        invalidTokenDialog.dismiss();

        TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_sign_in_start", null);

        AuthIntents.LoginBuilder builder = new AuthIntents.LoginBuilder();
        // Prefills the login with the account that failed.
        builder.loginHint = userName;
        Intent authFlowIntent = builder.buildIntent(AccountPickerActivity.this);
        authFlowIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "account_picker");

        // Uses the same request code as onAddAccount, so the result goes through the same sign-in
        // branch in onActivityResult.
        startActivityForResult(authFlowIntent, 9001);
    }

    private static void dismissDialog(Dialog invalidTokenDialog, View v) {
        invalidTokenDialog.dismiss();
    }

    static final class ProfileRefreshCallback implements AuthCallback {
        /**
         * Held so the list refresh can run on this activity's UI thread.
         */
        final AccountPickerActivity activity;


        ProfileRefreshCallback(AccountPickerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_fetch_user_info_success", null);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.refreshAdapter();
                }
            });
        }

        @Override
        public void onError() {
            TelemetryHelper.getInstance().sendStandardEvent("phnx_account_picker_fetch_user_info_error", null);
        }
    }

    /**
     * Profile fetch started by SelectAccountTask when the picked account's token needs checking: a
     * fetched profile makes the selection succeed, a failed fetch reports a general error.
     */
    static final class SelectionProfileCallback implements AuthCallback {
        final AccountPickerActivity activity;
        final AccountSelectionCallback callback;

        SelectionProfileCallback(AccountPickerActivity activity, AccountSelectionCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        @Override
        public void onError() {
            callback.onError(AccountSelectionCallback.ErrorType.GENERAL_ERROR);
        }
    }
}
