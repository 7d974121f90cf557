/*
 * Declares what callers read from an account and what they can do with it, with no code of its
 * own. The profile and token getters may return null, while getCookies and getCookieValue are
 * declared non-null. TokenStore reads getCredentialsExpiry as epoch seconds and isSignedIn to
 * decide whether an account counts as a session.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.HttpCookie;
import java.util.List;

/**
 * A signed-in (or signed-out) account that the account manager hands out: profile data, tokens,
 * cookies and token refresh. AccountCredentials implements it.
 */
public interface Account2 {
    @Nullable String getAccessToken();
    @Nullable String getFirstName();
    @Nullable String getLastName();
    @Nullable String getFullName();
    @Nullable String getNickname();
    @Nullable String getEmail();
    @Nullable String getGuid();
    @Nullable String getUserName();
    @Nullable String getImageUri();
    @Nullable String getElsid();
    @Nullable String getEsid();
    @NonNull List<HttpCookie> getCookies();
    long getCredentialsExpiry();
    @Nullable String getRefreshToken();
    @Nullable String getIdToken();
    /**
     * The two overloads differ only in callback type, so passing a plain null is ambiguous and
     * needs a cast to pick one.
     */
    void refreshAccessToken(Context context, AccountCallback callback);
    void refreshAccessToken(Context context, LegacyAccountCallback callback);
    boolean isReauthorizeNotRequired();
    boolean isActive();
    boolean isSignedIn();
    boolean isVerificationRequired();
    @NonNull String getCookieValue();
    @Nullable String getTokenValue();
}
