package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads the tokens of one signed-in account for AccessTokenProvider. The session is the account
 * of the given user name, or of the app's current user (UsernameStore) when none is given, as
 * long as it is signed in; loadResult says whether its access token can still be used.
 */
final class TokenStore {

    enum ResultStatus {
        SUCCESS,
        NO_SESSION,
        EXPIRED
    }

    static final class Result {
        private final ResultStatus status;
        private final Account2 data;

        Result(@NonNull ResultStatus status, @Nullable Account2 data) {
            this.status = status;
            this.data = data;
        }

        @NonNull
        ResultStatus getStatus() {
            return status;
        }

        @Nullable
        Account2 getData() {
            return data;
        }
    }

    private final Context context;
    private final String username;

    TokenStore(@NonNull Context context, @Nullable String username) {
        this.context = context.getApplicationContext();
        this.username = username;
    }

    @Nullable
    Account2 getSession() {
        String name = username != null ? username : UsernameStore.get(context);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Account2 account = AccountManager2.getInstance(context).getAccount(name);
        return account != null && account.isSignedIn() ? account : null;
    }

    /**
     * EXPIRED, with the account, once the credentials' expiry (epoch seconds) is reached.
     */
    @NonNull
    Result loadResult() {
        Account2 account = getSession();
        if (account == null) {
            return new Result(ResultStatus.NO_SESSION, null);
        }
        if (account.getCredentialsExpiry() <= System.currentTimeMillis() / 1000) {
            return new Result(ResultStatus.EXPIRED, account);
        }
        return new Result(ResultStatus.SUCCESS, account);
    }
}
