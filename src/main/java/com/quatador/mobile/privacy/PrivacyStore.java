/*
 * Declares the per-user store operations: looking up the trap URI, saving consent records,
 * fetching them with the result delivered through a UriCallback, setting the GDPR flag, clearing
 * the trap, and checking whether the advertising ID changed. Listener registration, the opt-out
 * check and device info are deprecated.
 */
package com.quatador.mobile.privacy;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;

public interface PrivacyStore {

    @Nullable
    Uri getTrapUri(@Nullable final UserIdentity user);

    @Deprecated
    void addListener(@NonNull PrivacyListener listener, @Nullable WeakReference<Handler> weakHandler);

    void saveConsentRecord(
            @Nullable final UserIdentity user,
            @NonNull final Map<String, String> request);

    void fetchConsentRecord(
            @Nullable final UserIdentity user,
            @Nullable final Map<String, String> headers,
            @NonNull final UriCallback callback);

    void setGdprJurisdiction(
            @Nullable final UserIdentity user,
            boolean isGdprJurisdiction);

    @Deprecated
    boolean isOptedOut();

    @Deprecated
    Map<String, String> getDeviceInfo();

    void clearTrap(@Nullable final UserIdentity user);

    boolean hasAdvertisingIdChanged();
}
