package com.quatador.mobile.platform.phoenix.core;

/**
 * Callback for the profile fetch after a successful selection. On success it refreshes the account
 * list on the UI thread; a failure is only reported to telemetry.
 */
final class AccountPickerActivity$2 implements AuthCallback {
    final AccountPickerActivity activity;


    AccountPickerActivity$2(AccountPickerActivity activity) {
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
