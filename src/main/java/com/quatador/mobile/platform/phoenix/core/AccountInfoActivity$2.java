package com.quatador.mobile.platform.phoenix.core;

/**
 * Refreshes the name and email header after AccountInfoActivity$3 requests a profile fetch.
 */
final class AccountInfoActivity$2 implements AuthCallback {
    final AccountInfoActivity activity;

    AccountInfoActivity$2(final AccountInfoActivity activity) {
        this.activity = activity;
    }

    private void refreshAccountInfo() {
        this.activity.updateAccountInfo();
    }

    @Override
    public final void onSuccess() {
        // The callback thread is not guaranteed, so the views are updated on the UI thread.
        this.activity.runOnUiThread(() -> {
            this.refreshAccountInfo();
        });
    }

    @Override
    public final void onError() {
    }
}
