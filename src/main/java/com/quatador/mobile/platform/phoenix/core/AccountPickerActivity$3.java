package com.quatador.mobile.platform.phoenix.core;

/**
 * Profile fetch started by SelectAccountTask when the picked account's token needs checking: a
 * fetched profile makes the selection succeed, a failed fetch reports a general error.
 */
final class AccountPickerActivity$3 implements AuthCallback {
    final AccountPickerActivity activity;
    final AccountSelectionCallback callback;

    AccountPickerActivity$3(AccountPickerActivity activity, AccountSelectionCallback callback) {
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
