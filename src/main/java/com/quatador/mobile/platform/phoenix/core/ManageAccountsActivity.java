/*
 * Runs the account management screen, which lists the logged-in accounts and lets the user add,
 * remove, turn on, turn off and inspect them. onCreate refuses to start without the launch gate
 * flag, then builds the toolbar and a RecyclerView whose ManageAccountsAdapter calls back into
 * this activity through the ManageAccountsListener methods. Removals and turn-offs hand a
 * TaskScheduler to background token work, and its start and post callbacks return to the UI thread
 * to update the list and the removedAccounts and addedAccounts ledgers. Sign-in results come back
 * through onActivityResult under request code 9000, and device-lock results under request code
 * 10000. The ledgers and the toggled position survive recreation in the saved bundle, while
 * ManageAccountsViewModel holds the change flag and the result receiver, which finish uses to
 * decide what to report.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.share.util.ExecutorProvider;

import java.util.ArrayList;

/**
 * Activity that displays a list of logged in accounts, and provide options to remove
 * and toggle above accounts.
 */
public class ManageAccountsActivity extends ThemedActivity implements DialogInterface.OnDismissListener,
        ManageAccountsAdapter.ManageAccountsListener {

    /**
     * Bundle key for toggledAccountPosition, so the device-lock result can still find the same row
     * after the activity is recreated.
     */
    private static final String TOGGLED_ACCOUNT_POSITION_STATE = "internal_toggled_account_position";
    /**
     * These two keys are package-visible because finish also uses them as the extra names for the
     * ledgers in the result intent.
     */
    static final String REMOVED_ACCOUNTS_LIST_STATE = "removed_accounts_list";
    static final String ADDED_ACCOUNTS_LIST_STATE = "added_accounts_list";
    /**
     * onSaveInstanceState always writes this key as true, so a recreated activity passes the gate
     * check without reading the intent extra.
     */
    private static final String LAUNCH_GATE_STATE = "internal_launch_gate";

    // ViewModel to survive rotation
    public static class ManageAccountsViewModel extends ViewModel {
        /**
         * Read from the intent on each onCreate; when true, a successful sign-in closes the
         * screen.
         */
        boolean dismissWhenAdded;
        /**
         * Set by add, remove, toggle and empty-list paths; finish attaches a result intent only
         * when this is true.
         */
        boolean accountsChanged;
        /**
         * Optional listener for per-account events; sendResultToReceiver does nothing while it is
         * null.
         */
        ResultReceiver resultReceiver;
    }

    Toolbar toolbar;
    protected MenuItem editMenuItem;
    ManageAccountsAdapter adapter;
    private boolean editMode;
    AccountProvider accountStore;
    ManageAccountsViewModel viewModel;
    Dialog progressDialog;
    /**
     * Usernames removed or turned off during this visit. A name never sits in both ledgers,
     * because markAccountAdded and markAccountRemoved move names between them.
     */
    ArrayList<String> removedAccounts;
    ArrayList<String> addedAccounts;
    TooltipWindow tooltipHelper;
    /**
     * Adapter position of the account last toggled, used to look that account up again when the
     * device-lock prompt returns.
     */
    int toggledAccountPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean launchGate;
        // On recreation, the gate and both ledgers come from the bundle, and a missing list
        // becomes an empty one so later contains and add calls have a list to work on.
        if (savedInstanceState != null) {
            launchGate = savedInstanceState.getBoolean(LAUNCH_GATE_STATE);
            toggledAccountPosition = savedInstanceState.getInt(TOGGLED_ACCOUNT_POSITION_STATE);
            removedAccounts = savedInstanceState.getStringArrayList(REMOVED_ACCOUNTS_LIST_STATE);
            addedAccounts = savedInstanceState.getStringArrayList(ADDED_ACCOUNTS_LIST_STATE);
            if (removedAccounts == null) {
                removedAccounts = new ArrayList<>();
            }
            if (addedAccounts == null) {
                addedAccounts = new ArrayList<>();
            }
        }
        else {
            removedAccounts = new ArrayList<>();
            addedAccounts = new ArrayList<>();
            // On a first launch the gate must arrive as an intent extra under the same key as
            // LAUNCH_GATE_STATE; it defaults to false.
            launchGate = getIntent().getBooleanExtra("internal_launch_gate", false);
        }

        // A launch without the flag, for example a bare Intent, throws before any telemetry is
        // sent or any layout is inflated.
        if (!launchGate) {
            throw new UnsupportedOperationException(
                    "Please initialize ManageAccountsActivity via ManageAccounts.IntentBuilder");
        }

        TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_start", null);

        setContentView(R.layout.activity_manage_accounts);

        // The ViewModel instance outlives rotation, but its dismiss flag and receiver are
        // overwritten from the intent every time onCreate runs.
        viewModel = ViewModelProviders.of(this).get(ManageAccountsViewModel.class);
        viewModel.dismissWhenAdded = getIntent().getBooleanExtra(
                "dismiss_when_new_account_added",
                false
        );
        viewModel.resultReceiver = getIntent().getParcelableExtra(
                "com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity.RESULT_RECEIVER_EXTRA");
        toolbar = findViewById(R.id.phoenix_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Show the arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow calls finish, so leaving this way still reports any changes collected so
        // far.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        accountStore = AccountManager2.getInstance(this);
        tooltipHelper = new TooltipWindow(this);

        RecyclerView accountList = findViewById(R.id.phoenix_manage_accounts_list);
        // The adapter gets this activity as its listener and reads accounts from the shared
        // account store.
        adapter = new ManageAccountsAdapter(this, accountStore);
        accountList.setAdapter(adapter);
        accountList.setHasFixedSize(true);
        accountList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Onboarding is shown only once: the preference defaults to true and is set to false right
        // after the dialog is shown, so later starts show the edit tooltip instead.
        if (getSharedPreferences("phoenix_preferences", MODE_PRIVATE)
                                    .getBoolean("show_manage_accounts_onboarding", true)) {
            // show the onboarding dialog
            OnboardingDialogFragment dialog = new OnboardingDialogFragment();
            dialog.show(getSupportFragmentManager(), "");
            // store that onboarding is no longer required
            getSharedPreferences("phoenix_preferences", MODE_PRIVATE)
                    .edit()
                    .putBoolean("show_manage_accounts_onboarding", false)
                    .apply();
        } else {
            showEditTooltip();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);
        // The gate is saved as true because reaching this point means onCreate has already passed
        // the gate check.
        save.putInt(TOGGLED_ACCOUNT_POSITION_STATE, toggledAccountPosition);
        save.putStringArrayList(REMOVED_ACCOUNTS_LIST_STATE, removedAccounts);
        save.putStringArrayList(ADDED_ACCOUNTS_LIST_STATE, addedAccounts);
        save.putBoolean(LAUNCH_GATE_STATE, true);
    }

    private void onNavigationClick(View unused) {
        finish();
    }

    private void showEditTooltip() {
        // The tooltip is anchored to the toolbar and placed using an offset from a resource; the
        // string resource is parsed as HTML so it can carry styling.
        tooltipHelper.show(
                toolbar,
                "Edit",
                Html.fromHtml(getResources()
                        .getString(R.string.phoenix_manage_accounts_edit_tooltip)),
                getResources().getInteger(R.integer.phoenix_manage_account_edit_tooltip_offset)
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_accounts_menu, menu);
        editMenuItem = menu.findItem(R.id.account_edit_accounts);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item switches between edit and done modes. Entering edit mode hides the up
        // arrow, and leaving it shows the arrow again. In both directions the adapter is refreshed
        // only when its own editMode differs, and tooltipShown is reset.
        if (item.getItemId() == R.id.account_edit_accounts) {
            if (!editMode) {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_edit_accounts_start", null);
                editMode = true;
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                editMenuItem.setTitle(getString(R.string.phoenix_manage_accounts_done));
                if (!adapter.editMode) {
                    adapter.editMode = true;
                    adapter.tooltipShown = false;
                    adapter.notifyDataSetChanged();
                }
                // The edit tooltip is closed once the user has actually entered edit mode.
                tooltipHelper.dismiss();
            } else {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_edit_accounts_end", null);
                editMode = false;
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                editMenuItem.setTitle(getString(R.string.phoenix_manage_accounts_edit));
                if (adapter.editMode) {
                    adapter.editMode = false;
                    adapter.tooltipShown = false;
                    adapter.notifyDataSetChanged();
                }
            }
            return true;
        }
        // Any other menu item is left unhandled and returns false.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Accounts are reloaded on every resume so the list matches the store after returning from
        // sign-in or another screen. The range notification then redraws every row.
        reloadAccounts();
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    final void reloadAccounts() {
        adapter.loadAccounts();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Manage SDK's sign in
        if (requestCode == 9000) {
            if (resultCode == RESULT_OK) {
                viewModel.accountsChanged = true;
                String username = data.getStringExtra("username");
                // An OK result with no username still marks a change and may finish, but the
                // ledgers, the receiver and the current account are left untouched.
                if (username != null) {
                    // Adding the account also moves its name out of removedAccounts if it was
                    // removed earlier in this visit.
                    markAccountAdded(username);
                    reloadAccounts();

                    sendResultToReceiver(
                            9002,
                            data.getStringExtra("username")
                    );
                    PhoenixUtil.setCurrentAccount(getApplicationContext(), username);
                }
                TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_sign_in_success", null);
                if (viewModel.dismissWhenAdded) {
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_sign_in_cancel", null);
                // If sign-in is cancelled and no accounts are left, there is nothing to manage, so
                // the screen closes and reports a change.
                if (adapter.getAccountCount() == 0) {
                    viewModel.accountsChanged = true;
                    // All accounts removed and no new account added, finish activity
                    finish();
                }
            } else if (resultCode == 9001) {
                TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_sign_in_error", null);
            }
        } else if (requestCode == 10000) {
            String telemetryKey;
            if (resultCode == RESULT_OK) {
                viewModel.accountsChanged = true;
                enableAccountFlow(adapter.getAccountAt(toggledAccountPosition));
                telemetryKey = "phnx_manage_accounts_device_lock_result_ok";
            } else {
                telemetryKey = "phnx_manage_accounts_device_lock_result_not_ok";
            }
            TelemetryHelper.getInstance()
                    .sendStandardEvent(telemetryKey, null);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onAddAccount() {
        // Progress stays up until something hides it, such as onStop when the sign-in screen
        // covers this one.
        showProgress();
        startSignIn(null);
    }

    private void startSignIn(@Nullable String username) {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_sign_in_start", null);

        AuthIntents.LoginBuilder intentBuilder = new AuthIntents.LoginBuilder();
        // A known username is passed as a login hint, which is how retrySignIn prefills the
        // account whose turn-on failed.
        if (username != null) {
            intentBuilder.loginHint = username;
        }

        Intent intent = intentBuilder.buildIntent(this);
        // The origin extra marks the sign-in as coming from this screen, and its result returns
        // under request code 9000.
        intent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "manage_accounts");
        startActivityForResult(intent, 9000);
    }

    @Override
    public final void onNoAccounts() {
        viewModel.accountsChanged = true;
        finish();
    }

    @Override
    public final void onRemoveAccount(final int pos, final Account2 account) {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_edit_accounts_remove_start", null);
        // First confirmation step: confirming goes to confirmRemove, while cancelling only logs an
        // event and dismisses the dialog.
        Dialog dialog = new Dialog(this);
        DialogHelper.showTwoButtonDialog(
                dialog,
                getString(R.string.phoenix_remove_account_dialog_title),
                Html.fromHtml(getString(R.string.phoenix_remove_account_dialog, account.getUserName())),
                getString(R.string.phoenix_remove_account),
                v -> confirmRemove(pos, account, dialog, v),
                getString(R.string.phoenix_cancel),
                v -> cancelRemoveDialog(dialog, v));
        // Taps outside the dialog are ignored, so the user has to choose one of the buttons.
        if (!dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private static void cancelRemoveDialog(Dialog dialog, View view) {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_edit_accounts_remove_cancel", null);
        dialog.dismiss();
    }

    /**
     * The username and active state are captured before the background work starts. Progress is
     * shown, and then token revocation runs on an executor with the scheduler defined below.
     */
    private void confirmRemove(final int pos, final Account2 account, Dialog dialog, View v) {
        dialog.dismiss();
        final String username = account.getUserName();
        // Only accounts that were active go into removedAccounts; an account that was already
        // turned off leaves the list with no ledger entry.
        final boolean enabled = ((AccountCredentials) account).isActive();

        // The scheduler links the background removal back to the UI. start runs when removal
        // completes and updates the list, while post asks the user for a second confirmation
        // before the remover continues.
        TaskScheduler scheduler = new TaskScheduler() {
            @Override
            public void start() {
                runOnUiThread(() -> {
                        hideProgress();
                    viewModel.accountsChanged= true;
                    if (enabled) {
                        markAccountRemoved(username);
                    }
                    // While the activity is finishing, the list is not updated, but the change
                    // flag and the ledger are still recorded.
                    if (!isFinishing()) {
                        // An adapter position is one ahead of the index into accounts. For
                        // example, pos 3 removes accounts.get(2) and animates row 3 away. An index
                        // out of range skips the list update entirely.
                        int index = pos - 1;
                        if (adapter.accounts.size() > 0 && index >= 0 && index < adapter.accounts.size()) {
                            adapter.accounts.remove(index);
                            // If rows remain, only the removed row is animated out. Removing the
                            // last account calls onNoAccounts instead, which finishes the screen.
                            if (adapter.accounts.size() > 0) {
                                adapter.notifyItemRemoved(pos);
                                return;
                            }
                            adapter.listener.onNoAccounts();
                        }
                    }
                });
                TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_edit_accounts_remove_success", null);
            }

            @Override
            public void post(final Runnable onConfirmed) {
                // The second confirmation is built on the UI thread and can be cancelled.
                // Confirming runs the continuation supplied by the remover, while cancelling only
                // hides progress.
                runOnUiThread(() -> {
                    final Dialog dialog = new Dialog(ManageAccountsActivity.this);
                    DialogHelper.showTwoButtonDialog(
                            dialog,
                            getString(R.string.phoenix_remove_account_dialog_title),
                            getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                            getResources().getString(R.string.phoenix_remove_account),
                            v -> confirmAndRun(dialog, onConfirmed, v),
                            getString(R.string.phoenix_cancel),
                            v -> cancelConfirm(dialog, v)
                    );
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                });
            }

            private void cancelConfirm(Dialog dialog, View v) {
                dialog.dismiss();
                hideProgress();
            }

            private void confirmAndRun(Dialog dialog, Runnable onConfirmed, View v) {
                dialog.dismiss();
                onConfirmed.run();
            }
        };

        showProgress();

        // Token revocation runs off the main thread
        ExecutorProvider.getExecutor().execute(() -> this.refreshAccountToken(account, scheduler));
    }

    private void refreshAccountToken(Account2 account, TaskScheduler scheduler) {
        // The receiver gets codes 9003 and 9004 with the username before revocation starts,
        // whatever the outcome turns out to be.
        sendResultToReceiver(9003, account.getUserName());
        sendResultToReceiver(9004, account.getUserName());
        String refreshTokenKey = ((AccountCredentials) account).getUserData(AccountCredentials.refreshTokenKey);
        String deviceSecret = ((AccountCredentials) account).getDeviceSecret();
        // Revocation uses the account's stored refresh token and device secret. An AccountRemover,
        // created as an inner instance of the account, drives the scheduler's callbacks.
        AuthFlowHelper.revokeToken(
                this,
                refreshTokenKey,
                deviceSecret,
                ((AccountCredentials) account).new AccountRemover(scheduler, this), Boolean.FALSE);
    }

    /**
     * Keeps the ledgers disjoint. For example, with added [a] and removed [], calling
     * markAccountRemoved("a") gives added [] and removed [a]. A second call with the same name
     * adds no duplicate.
     */
    final void markAccountRemoved(String userName) {
        if (addedAccounts.contains(userName)) {
            addedAccounts.remove(userName);
        }
        if (!removedAccounts.contains(userName)) {
            removedAccounts.add(userName);
        }
    }

    /**
     * Mirror of markAccountRemoved: if a user is removed and then added again in the same visit,
     * the name ends up only in addedAccounts.
     */
    final void markAccountAdded(String userName) {
        if (removedAccounts.contains(userName)) {
            removedAccounts.remove(userName);
        }
        if (!addedAccounts.contains(userName)) {
            addedAccounts.add(userName);
        }
    }

    @Override
    public final void onToggleAccount(final int pos, final Account2 account, final Runnable onConfirm) {
        // A toggle always counts as a change, even if the user cancels a later dialog.
        viewModel.accountsChanged = true;
        this.toggledAccountPosition = pos;
        // An active, signed-in account is being turned off, so progress shows while the account is
        // verified in the background. The scheduler then either shows a confirmation dialog or
        // finishes the turn-off.
        if (((AccountCredentials) account).isActive() && account.isSignedIn()) {
            showProgress();
            TaskScheduler scheduler = new TaskScheduler() {
                @Override
                public void start() {
                    hideProgress();
                    // Turning an account off is recorded as a removal in the ledgers, and
                    // onConfirm lets the adapter update its row.
                    markAccountRemoved(account.getUserName());
                    onConfirm.run();
                }

                @Override
                public void post(final Runnable onConfirmed) {
                    runOnUiThread(() -> {
                        final Dialog dialog = new Dialog(ManageAccountsActivity.this);
                        DialogHelper.showTwoButtonDialog(
                                dialog,
                                getString(R.string.phoenix_disable_account_dialog_title),
                                getString(R.string.phoenix_manage_accounts_remove_account_key_confirm_message),
                                getResources().getString(R.string.phoenix_disable_account),
                                v -> confirmAndRun(dialog, onConfirmed, v),
                                getString(R.string.phoenix_cancel),
                                v -> cancelConfirm(dialog, v));
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    });
                }

                // Cancelling also reloads the accounts so the row reflects the store again.
                private void cancelConfirm(Dialog dialog, View v) {
                    dialog.dismiss();
                    hideProgress();
                    reloadAccounts();
                }

                private void confirmAndRun(Dialog dialog, Runnable onConfirmed, View v) {
                    dialog.dismiss();
                    onConfirmed.run();
                }
            };

            // Account verification runs off the main thread
            ExecutorProvider.getExecutor().execute(
                () -> this.verifyAccount(account, scheduler));
            return;
        }
        // Otherwise the account is being turned on. On Lollipop and later, with account lock
        // enabled, the device credential must be confirmed first, and the flow continues in
        // onActivityResult under request code 10000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                DeviceLockHelper.getInstance().isAccountLockEnabled(this)) {
            DeviceLockHelper.getInstance().promptDeviceCredential(this,
                    10000);
            return;
        }
        // Without a lock, the turn-on starts right away.
        enableAccountFlow(account);
    }

    private void verifyAccount(Account2 account, TaskScheduler scheduler) {
        // Sends the same receiver events as the removal path, before verification begins.
        sendResultToReceiver(9003, account.getUserName());
        sendResultToReceiver(9004, account.getUserName());
        ((AccountCredentials) account).verifyAccount(this, scheduler, Boolean.FALSE);
    }

    @VisibleForTesting
    private void enableAccountFlow(Account2 account) {
        // Progress shows while the credentials are saved. Both outcomes hide it on the UI thread:
        // success through finishRefresh and failure through handleError.
        showProgress();
        ((AccountCredentials) account).saveCredentialsForAccount(this, new AccountSelectionCallback() {
            @Override
            public void onSuccess() {
                // On success the name goes back into addedAccounts and the profile is fetched,
                // with another reload on the UI thread if the fetch succeeds. The receiver then
                // gets code 9002, and the list is refreshed.
                markAccountAdded(account.getUserName());
                ((AccountCredentials) account).fetchProfile(
                        ManageAccountsActivity.this,
                        new AuthCallback() {
                            @Override
                            public void onSuccess() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadAccounts();
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                            }
                        }
                );
                sendResultToReceiver(9002, account.getUserName());
                runOnUiThread(this::finishRefresh);
            }

            private void finishRefresh() {
                hideProgress();
                reloadAccounts();
            }

            @Override
            public void onError(final ErrorType errorType) {
                runOnUiThread(() -> handleError(errorType, account));
            }

            private void handleError(ErrorType errorType, Account2 account) {
                hideProgress();
                // Both error branches reload the list first. A network error shows a connection
                // message, and any other error offers a fresh sign-in through showRefreshError.
                if (errorType == ErrorType.NETWORK_ERROR) {
                    reloadAccounts();
                    DialogUtils.showConnectionError(
                            ManageAccountsActivity.this,
                            getString(R.string.phoenix_unable_to_turn_on_account));
                } else {
                    reloadAccounts();
                    showRefreshError(account.getUserName());
                }
            }
        });
    }

    @Override
    public final void onAccountInfo(Account2 account) {
        startActivity(new AccountActivityIntents.AccountInfoIntentBuilder(account.getUserName())
                .build(this));
    }

    @Override
    public final void onAlertClicked(String username) {
        DialogUtils.showAlertDialog(this, username);
    }

    /**
     * Each event carries only the username, under the username key; if no receiver was passed in,
     * the event is dropped.
     */
    final void sendResultToReceiver(int resultCode, String userName) {
        if (viewModel.resultReceiver != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putString("username", userName);
            viewModel.resultReceiver.send(resultCode, resultBundle);
        }
    }

    @VisibleForTesting
    final void showRefreshError(String username) {
        Dialog dialog = new Dialog(this);
        DialogHelper.showTwoButtonDialog(
                dialog,
                getString(R.string.phoenix_unable_to_turn_on_account),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue),
                v -> retrySignIn(dialog, username, v),
                getString(R.string.phoenix_cancel),
                v -> dismissDialog(dialog, v));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void retrySignIn(Dialog d, String username, View v) {
        d.dismiss();
        startSignIn(username);
    }

    private static void dismissDialog(Dialog d, View v) {
        d.dismiss();
    }

    @Override
    public void finish() {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_manage_accounts_end", null);
        if (viewModel.accountsChanged) {
            Intent result = new Intent();
            result.putExtra("account_change_result", 1);
            result.putStringArrayListExtra(REMOVED_ACCOUNTS_LIST_STATE, removedAccounts);
            result.putStringArrayListExtra(ADDED_ACCOUNTS_LIST_STATE, addedAccounts);
            setResult(RESULT_OK, result);
        }
        super.finish();
    }

    /**
     * One progress dialog is created on first use and reused after that. Nothing is shown once the
     * activity is finishing.
     */
    private void showProgress() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = DialogHelper.createProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        }
    }

    protected final void hideProgress() {
        // Calling this when no dialog is showing, or while the activity is finishing, does
        // nothing.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen, for example to sign in, clears progress and the tooltip so neither
        // is still showing on return.
        hideProgress();
        tooltipHelper.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showEditTooltip();
    }
}
