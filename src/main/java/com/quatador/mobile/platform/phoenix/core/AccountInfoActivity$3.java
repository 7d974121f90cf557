package com.quatador.mobile.platform.phoenix.core;

import java.util.List;

/**
 * Receives the group fetch. onAccountsLoaded carries the menu entries, and onLoadError carries an
 * error code for handleLoadError.
 */
final class AccountInfoActivity$3 implements AccountsChangeListener {
    final AccountInfoActivity activity;

    AccountInfoActivity$3(final AccountInfoActivity activity) {
        this.activity = activity;
    }

    private void showGroups(final List<MenuEntry> list) {
        this.activity.dismissProgressDialog();
        // The list is replaced, not merged. The profile is then fetched again to refresh the
        // header.
        this.activity.adapter.items = list;
        this.activity.adapter.notifyDataSetChanged();
        // refresh the profile, the header updates once done
        this.activity.account.fetchProfile(this.activity, new AccountInfoActivity$2(this.activity));
    }

    @Override
    public final void onAccountsLoaded(final List<MenuEntry> list) {
        this.activity.runOnUiThread(() -> {
            this.showGroups(list);
        });
    }

    /**
     * The list is cleared so an error never leaves stale entries on screen.
     */
    private void showError(final int errorCode) {
        TelemetryHelper.getInstance().sendStandardEvent("phnx_acc_info_groups_error", null);
        this.activity.dismissProgressDialog();
        this.activity.adapter.clearItems();
        this.activity.handleLoadError(errorCode);
    }

    @Override
    public final void onLoadError(final int errorCode) {
        this.activity.runOnUiThread(() -> {
            this.showError(errorCode);
        });
    }
}
